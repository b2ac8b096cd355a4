package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.text.Position;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/*
 * JTree that shows the full label of a row as tooltip when the label
 * is cut off by the visible area.
*/
public class ToolTipTree extends JTree {

    // list whose look and feel background is used for the tree
    private static JList sharedList = new JList();

    // initialization methods
    public ToolTipTree(TreeNode nodes) {
      super(nodes);
      this.setToolTipText("");
    }
    public ToolTipTree(TreeModel model) {
      super(model);
      this.setToolTipText("");
    }
    public ToolTipTree() {
      this.setToolTipText("");
    }

    // respond to mouse movement over nodes
    public String getToolTipText(MouseEvent ev) {
      // find where the cursor is
      int vertical = ev.getPoint().y;
      int horizontal = ev.getPoint().x;

      // find current path for this position
      TreePath path = getClosestPathForLocation(horizontal, vertical);
      if ( path == null ) {
        return null;
      }

      // get row in tree corresponding to path
      int row = getRowForPath(path);
      if ( row < 0 ) {
        return null;
      }

      // find bounds of this row
      Rectangle bounds = getRowBounds(row);
      if ( vertical < bounds.y || vertical > bounds.y + bounds.height ) {
        return null;
      }

      // get node at the end of the path
      TreeNode node = (TreeNode) path.getLastPathComponent();

      // get component used for rendering the row
      JLabel cellRenderer = (JLabel) getCellRenderer().getTreeCellRendererComponent(this, node, isRowSelected(row), isExpanded(row), node.isLeaf(), row, false);

      Font nodeFont = cellRenderer.getFont();
      if ( nodeFont == null ) {
        return null;
      }

      // check expected length of tool tip
      FontMetrics fontMetrics = cellRenderer.getFontMetrics(nodeFont);
      int charWidth = fontMetrics.charWidth('i');
      int iconOffset = charWidth / 4;

      // determine icon width
      Icon cellIcon = cellRenderer.getIcon();
      if ( cellIcon != null ) {
        iconOffset += cellIcon.getIconWidth() + cellRenderer.getIconTextGap();
      }

      // only display tool tip if the text area of the row is not fully visible
      Rectangle viewRect = getVisibleRect();
      bounds.y += fontMetrics.getHeight() / 6;
      bounds.x += iconOffset;
      bounds.width -= iconOffset;
      bounds.width -= charWidth / 4;
      bounds.height -= ( fontMetrics.getHeight() / 6 * 2 );
      if ( bounds.width > 0 && ! viewRect.contains(bounds) ) {
        return cellRenderer.getText();
      }

      // otherwise, do not display tool tip
      return null;
    }

    // finds the next row whose text starts with the prefix, wrapping around
    public TreePath getNextMatch(String prefix, int startingRow, Position.Bias bias) {
        int max = getRowCount();
        if ( max == 0 ) {
          return null;
        }
        if ( prefix == null ) {
          throw new IllegalArgumentException();
        }
        if ( startingRow < 0 || startingRow >= max ) {
          throw new IllegalArgumentException();
        }

        // search for tree path corresponding to prefix string
        prefix = prefix.toUpperCase();
        int row = startingRow;
        int increment = bias == Position.Bias.Forward ? 1 : -1;
        do {
          TreePath path = getPathForRow(row);
          String text = convertValueToText(path.getLastPathComponent(), isRowSelected(row), isExpanded(row), true, row, false);
          if ( text != null && text.toUpperCase().startsWith(prefix) ) {
            return path;
          }
          row = (row + increment + max) % max;
        } while ( row != startingRow );

        return null;
   }

   // scrolls to the row of the path without scrolling sideways to its end
   public void scrollPathToVisible(TreePath path) {
       if ( path == null ) {
         return;
       }
       // open any necessary parent nodes
       makeVisible(path);

       // only the start of the row needs to be visible
       Rectangle bounds = getPathBounds(path);
       if ( bounds != null ) {
         bounds.width = 1;
         scrollRectToVisible(bounds);
       }
    }

    public void updateUI() {

      super.updateUI();

      // take the background from a list of the current look and feel
      sharedList.updateUI();
      setBackground( ColorGradients.toAlphaColor(sharedList.getBackground()) );
    }
}
