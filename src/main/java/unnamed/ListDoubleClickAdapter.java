/*
 * Mouse handler for the dependency view's node list. A double click resolves the clicked row to a
 * DocItem and asks the view to expand it, and popup requests open the view's context menu at the
 * given point.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

class ListDoubleClickAdapter extends AdapterBase {
    final DependencyView view;

    ListDoubleClickAdapter(DependencyView view) {
        this.view = view;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        if (mouseEvent.getClickCount() == 2) {
            int index = this.view.nodeList.locationToIndex(mouseEvent.getPoint());
            // locationToIndex gives -1 for an empty list, so the click is ignored in that case.
            if (index < 0) {
                return;
            }
            Object element = this.view.nodeList.getModel().getElementAt(index);
            DocItem item = null;
            if (element instanceof DocItem) {
                item = (DocItem) element;
            } else {
                ListItem2 selectedEntry = (ListItem2) element;
                // Only wrapped entries at depth 0 are handled; deeper entries are ignored.
                if (ListItem2.getDepth(selectedEntry) > 0) {
                    return;
                }
                item = ListItem2.getItem(selectedEntry);
            }
            // Public items are never expanded, even on a double click.
            if (item.isPublic) {
                return;
            }
            this.view.expandItem(item);
        }
    }

    @Override
    public void showMenu(Component component, int x, int y) {
        this.view.showContextMenu(x, y);
    }
}
