/*
 * Lists the zip entries whose table rows are selected in the extract dialog.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

class SelectedEntryLister implements ItemProvider {
    final ZipExtractDialog dialog;
    SelectedEntryLister(ZipExtractDialog dialog) {
        final ZipExtractDialog dialog2 = dialog;
        this.dialog = dialog2;
    }
    public List getItems() {
        // Row i is taken to show sorted entry i, so results follow the model's sort order, and an
        // empty selection yields an empty list.
        ZipEntry[] entries = 
            ((ZipEntryTableModel)this.dialog.table.getModel()).getSortedEntries();
        List selectedEntries = new ArrayList();
        for (int i = 0; i < entries.length; ++i) {
            if (this.dialog.table.isRowSelected(i)) {
                selectedEntries.add(entries[i]);
            }
        }
        return selectedEntries;
    }
}
