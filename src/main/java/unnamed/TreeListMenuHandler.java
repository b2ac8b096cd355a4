/*
 * Menu handler whose showMenu selects the tree-list node under the given coordinates on the panel
 * given at construction.
 */
package unnamed;

import java.awt.Component;

class TreeListMenuHandler extends AdapterBase {
    final TreeListPanel panel;
    
    TreeListMenuHandler(TreeListPanel panel) {
        super();
        final TreeListPanel panel2 = panel;
        this.panel = panel2;
    }
    
    @Override
    public void showMenu(Component panel, int x0, int y0) {
        this.panel.selectNodeAt(x0, y0);
    }
}
