/*
 * Enables the list editor's editing controls only while the list has a selection, and ignores
 * events that are still adjusting.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener3 implements ListSelectionListener {
    final ListEditorDialog dialog;

    SelectionListener3(ListEditorDialog listEditorDialog) {
        super();
        this.dialog = listEditorDialog;
    }

    public void valueChanged(ListSelectionEvent event) {
        if (event.getValueIsAdjusting()) {
            return;
        }
        // getSelectedIndex returns -1 when nothing is selected.
        this.dialog.setEditingEnabled(this.dialog.list.getSelectedIndex() != -1);
    }
}
