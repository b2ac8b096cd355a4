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
        if ((RecentFileDialog.getFileList(dialog).getSelectedIndex() >= 0) &&
            (ProjectFile.openDocuments.size() != 0)) {
            RecentFileDialog.getOpenButton(dialog).setEnabled(true);
            RecentFileDialog.getCheckBox(dialog).setEnabled(true);
        } else {
            RecentFileDialog.getOpenButton(dialog).setEnabled(false);
            RecentFileDialog.getCheckBox(dialog).setEnabled(false);
        }
    }
}
