package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Listens to List selection and updates the status of the buttons accordingly;
 *   the buttons are enabled only while an item is selected and the
 *   open document list is not empty.
 */
class SelectionButtonsListener implements ListSelectionListener {
    final RecentFileDialog dialog;

    SelectionButtonsListener(RecentFileDialog dialog) {
        this.dialog = dialog;
    }

    public void valueChanged(ListSelectionEvent evt) {
        if (evt.getValueIsAdjusting()) {
            return;
        }
        if ((RecentFileDialog._access$100(dialog).getSelectedIndex() >= 0) &&
            (ProjectFile.openDocuments.size() != 0)) {
            RecentFileDialog._access$200(dialog).setEnabled(true);
            RecentFileDialog._access$300(dialog).setEnabled(true);
        } else {
            RecentFileDialog._access$200(dialog).setEnabled(false);
            RecentFileDialog._access$300(dialog).setEnabled(false);
        }
    }
}
