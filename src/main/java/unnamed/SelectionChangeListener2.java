package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Passes the selected item of the dialog's history table to the dialog.
 */
class SelectionChangeListener2 implements ListSelectionListener {
    final WatchDialog owner;

    SelectionChangeListener2(WatchDialog owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event) {
        owner.updateButtons((NamedItem)owner.historyTable.getSelectedItem());
    }
}
