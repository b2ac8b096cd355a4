/*
 * Forwards list selection changes to a SelectableList, skipping events marked as still adjusting.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener2 implements ListSelectionListener {
    final SelectableList selectableList;

    SelectionListener2(SelectableList selectableList) {
        this.selectableList = selectableList;
    }

    public void valueChanged(ListSelectionEvent e) {
        // While a drag is in progress no notification is sent; only the final event fires
        // fireSelectionChanged.
        if (!e.getValueIsAdjusting()) {
            selectableList.fireSelectionChanged();
        }
    }
}
