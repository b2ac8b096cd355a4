/*
 * Refreshes an item list panel's buttons to match the list's current selection, skipping events
 * fired while the selection is still changing.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Listener for list selection events. */
class ListSelectionHandler implements ListSelectionListener {
    ListSelectionHandler(final ItemListPanel panel,
        final ArrayTypeOptionsPanel optionsPanel) {
        this.panel = panel;
        this.optionsPanel = optionsPanel;
    }

    /** Event handler. */
    public void valueChanged(ListSelectionEvent e) {
        // Without this check, the buttons would update on every intermediate step of a drag.
        if (e.getValueIsAdjusting()) {
            return;
        }
        // With nothing selected this is -1, which is passed on unchanged.
        int selectedIndex = panel.list.getSelectedIndex();
        panel.updateButtons(selectedIndex);
    }

    final ArrayTypeOptionsPanel optionsPanel;
    final ItemListPanel panel;
}
