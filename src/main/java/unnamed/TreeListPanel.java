package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionListener;

/**
 * A panel that contains a stack of trees.  It supports
 * pop-up menus and keeps a single selection across the trees.
 */
public class TreeListPanel extends JPanel
{
private int gap;
private NoAutoScrollTree tree = new NoAutoScrollTree( true, false );
private DebugViewListener model;
Map nodes = new HashMap();
private transient TreeSelectionListener selectionListener =
	new TreeSelectionSyncListener(this);

public TreeListPanel()
{
	addMouseListener( new TreeListMenuHandler( this ) );
}

/**
 * Display a context menu for the selected tree at the specified location.
 */
final void selectNodeAt( int x, int y )
{
	// See if we have a valid selection
	NoAutoScrollTree selected = null;
	for ( Iterator i = nodes.values().iterator(); i.hasNext(); )
	{
		NoAutoScrollTree tree = (NoAutoScrollTree)i.next();
		if ( tree.getSelectionCount() > 0 )
		{
			selected = tree;
			break;
		}
	}
	ScopeTree.showContextMenu( selected, model, this, x, y );
}

/**
 * Lays out the tree components.  Each component is placed one on top
 * of the next.
 */
public void doLayout()
{
	Component[] children = getComponents();
	
	// Save the old bounds before recalculating
	int minY1 = 0;
	if ( children.length > 0 )
	{
		Component last = children[children.length-1];
		minY1 = last.getY() + last.getHeight();
	}
	
	// Layout each child below the last
	Insets insets = getInsets();
	int minY2 = insets.top;
	int w = getWidth() - insets.left - insets.right;
	for( int i = 0; i < children.length; i++ )
	{
		JComponent child = (JComponent)children[i];
		Dimension d = child.getPreferredSize();
		child.setSize( d );
		child.setLocation( insets.left, minY2 );
		minY2 += d.height + gap;
	}
	
	// Save the new bounds and find out if the bounds changed
	int minY3 = 0;
	if ( children.length > 0 )
	{
		Component last = children[children.length-1];
		minY3 = last.getY() + last.getHeight();
	}
	if ( minY1 != minY3 )
	{
		// Update the area between children
		repaint( 0, Math.max( minY1, minY3 ), w, gap );
	}
}

/**
 * Paint the children and the divider between them.
 */
protected void paintComponent( Graphics g )
{
	super.paintComponent( g );
	
	// Paint the divider lines between children
	Color back = getBackground();
	g.setColor( ColorGradients.blendColors( back, back, Color.black, Color.white ) );
	Insets insets = getInsets();
	int w = getWidth() - insets.left - insets.right;
	Component[] children = getComponents();
	for( int i = 0; i < children.length; i++ )
	{
		JComponent child = (JComponent)children[ i ];
		int y = child.getLocation().y + child.getSize().height;
		g.fillRect( insets.left, y, w, gap );
	}
}	

/**
 * Return the minimum size of this panel.  This is the same as the
 * preferred size.
 */
public Dimension getMinimumSize()
{
	return getPreferredSize();
}

/**
 * Return the preferred size of this panel.  The width is the maximum
 * width of all contained trees.  The height is the sum of the preferred
 * heights for all contained trees plus a gap between each.
 */
public Dimension getPreferredSize()
{
	Component[] children = getComponents();
	if ( children.length == 0 )
	{
		return new Dimension(0,0);
	}
	int w = 0;
	int h = 0;
	for( int i = 0; i < children.length; i++ )
	{
		JComponent child = (JComponent)children[i];
		Dimension d = child.getPreferredSize();
		if ( d.width > w )
		{
			w = d.width;
		}
		h += d.height + gap;
	}
	Insets insets = getInsets();
	return new Dimension( w + insets.left + insets.right, h + insets.top + insets.bottom );
}

/**
 * Returns the background color for the contained trees.
 */
public Color getBackground()
{
	if ( tree == null )
	{
		return super.getBackground();
	}
	return tree.getBackground();
}

/**
 * Updates this panel with the current look and feel.  It also updates
 * the template tree.
 */
public void updateUI()
{
	super.updateUI();
	if ( tree != null )
	{
		tree.updateUI();
	}
	// Calculate a gap for the divider that is proportional to the 
	// font size.
	gap = Math.max( 1, ( getFont().getSize() + 10 ) / 20 );
}

public void setModel( DebugViewListener model )
{
	this.model = model;
	if ( this.model != null )
	{
		model.addItemChangeListener2( new EventForwarder2( this ));
	}
}

final void addNodes( ChangeEvent2 event )
{
	List roots = event.getNodes();
	NoAutoScrollTree lastTree = null;
	for( Iterator e = roots.iterator(); e.hasNext(); )
	{
		ValueNode node = (ValueNode)e.next();
		String key = node.formatWith( null, null);
		NoAutoScrollTree tree = new NoAutoScrollTree( true, false );
		tree.setDataHandler( model);
		tree.setRootNode( new RootTreeNode( node, null, true, false ));
		tree.refreshRoot();
		tree.addTreeSelectionListener( selectionListener );
		nodes.put( key, tree );
		add( tree );
		lastTree = tree;
	}
	if ( lastTree != null )
	{
		validate();
		Rectangle r = lastTree.getBounds();
		r.width = 10;
		scrollRectToVisible( r );
		repaint();
		VisibilityUtil.reveal( this );
	}
}

/**
 * Update the contents of the supplied trees.
 */
final void expandNodes( ChangeEvent2 event )
{
	List roots = event.getNodes();
	for( Iterator e = roots.iterator(); e.hasNext(); )
	{
		ValueNode node = (ValueNode)e.next();
		String key = node.formatWith( null, null);
		NoAutoScrollTree tree = (NoAutoScrollTree)nodes.get( key );
		tree.refreshRoot();
	}
}

/**
 * Remove the specified trees from this panel.
 */
final void removeNodes( ChangeEvent2 event )
{
	List roots = event.getNodes();
	for( Iterator e = roots.iterator(); e.hasNext(); )
	{
		ValueNode node = (ValueNode)e.next();
		String key = node.formatWith( null, null);
		remove( (NoAutoScrollTree)nodes.remove( key ) );
	}
	if ( roots.size() > 0 )
	{
		validate();
		repaint();
	}
}
}
