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
        ListEditorDialog._access$1200(this.dialog, ListEditorDialog._access$600(this.dialog).getSelectedIndex() != -1);
    }
}
