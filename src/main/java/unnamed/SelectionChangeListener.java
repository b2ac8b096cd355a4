/*
 * On every selection event, including those while the selection is still changing, hands the
 * table's selected item, cast to PathEntry, to updateButtons.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Passes the selected entry of a path list's table to the panel.
 */
class SelectionChangeListener implements ListSelectionListener {
    final EntryListPanel owner;

    SelectionChangeListener(EntryListPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event) {
        owner.updateButtons((PathEntry)owner.table.getSelectedItem());
    }
}
