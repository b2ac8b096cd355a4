/*
 * Acts only on the final event of a selection change and tells the dialog whether the list has a
 * selected index.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables the buttons of a HistoryDialog that act on the selected entry while
 * an entry is selected.
 */
class SelectionListener implements ListSelectionListener {
    final HistoryDialog dialog;

    SelectionListener(HistoryDialog dialog) {
        this.dialog = dialog;
    }

    public void valueChanged(ListSelectionEvent event) {
        // getSelectedIndex is -1 with no selection; the event source must be a JList.
        if (!event.getValueIsAdjusting())
            dialog.updateButtons(((javax.swing.JList) event.getSource()).getSelectedIndex() >= 0);
    }
}
