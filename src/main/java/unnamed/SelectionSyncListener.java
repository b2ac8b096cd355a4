package unnamed;

import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Only allow a selection in one tree at a time. 
 */
class SelectionSyncListener implements TreeSelectionListener
{
final FormPanel owner;

SelectionSyncListener( final FormPanel owner)
{
	this.owner = owner;
}

public void valueChanged( TreeSelectionEvent e )
{
	JTree tree = (JTree)e.getSource();
	if ( tree.getSelectionCount() == 0 )
	{
		return;
	}
	
	// Clear any selection found in another tree
	for ( Iterator rows = owner.rows.iterator(); rows.hasNext(); )
	{
		InputRow row = (InputRow)rows.next();
		if ( InputRow.treeOf(row) != tree )
		{
			if ( InputRow.treeOf(row).getSelectionCount() > 0 )
			{
				InputRow.treeOf(row).clearSelection();
			}
		}
	}
}
}
