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
            if (index < 0) {
                return;
            }
            Object element = this.view.nodeList.getModel().getElementAt(index);
            DocItem item = null;
            if (element instanceof DocItem) {
                item = (DocItem) element;
            } else {
                ListEntry selectedEntry = (ListEntry) element;
                if (ListEntry._access$800(selectedEntry) > 0) {
                    return;
                }
                item = ListEntry._access$900(selectedEntry);
            }
            if (DocItem._access$1000(item)) {
                return;
            }
            DependencyView.access$1100(this.view, item);
        }
    }

    @Override
    public void onWheelScroll(Component component, int rotation, int scrollAmount) {
        DependencyView.access$1200(this.view, rotation, scrollAmount);
    }
}
