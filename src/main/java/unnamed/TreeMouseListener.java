/*
 * Handles mouse events on a tree for the action manager: a double click opens the node under the
 * pointer, and a menu request shows the manager's tree popup at the given point.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class TreeMouseListener extends AdapterBase {
    public JTree tree;
    final ActionManager outer;
    
    public TreeMouseListener(ActionManager outer, JTree tree) {
        this.outer = outer;
        this.tree = tree;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
	if (e.getClickCount() == 2) {
	  // The path is null when the click misses every row, and it is passed on to openTreeNode
	  // without a check.
	  TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
          outer.openTreeNode(selPath);
	} else if (e.getClickCount() == 1) {
          // a plain single click on empty space clears the selection
          if ((e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK)) == 0)
          {
	    TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
       	    if (selPath == null)
              outer.tree.clearSelection();
          }
        }
    }
    
    @Override
    public void showMenu(Component ctl, int x, int y) {
            outer.showTreePopup(x, y);
    }
}
