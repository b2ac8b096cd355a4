/*
 * Supplies the files behind the browser panel's current list selection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class SelectedFilesSource2 implements DebugSource2 {
    final FileBrowserPanel chooser;
    SelectedFilesSource2(FileBrowserPanel chooser) {
        this.chooser=chooser;
    }

    public List getItems() {
        Object[] selections = chooser.fileList.getSelectedValues();
        List files = new ArrayList(selections.length);
        for (int i = 0; i < selections.length; i++) {
            // Each selected element must be a FileItem2; a new list in index order is built on
            // every call.
            FileItem2 fileItem = (FileItem2) selections[i];
            files.add(fileItem.getFile());
        }
        return files;
    }
}
