/*
 * Turns a drag of zip entries into a drag of real files. filter receives the selected ZipEntry
 * objects and returns File objects under the dialog's temporary directory. That directory is
 * created on the first drag and reused by every later one.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

/**
 * Lets the entries selected in a zip archive's table be dragged out: they are extracted to a
 * temporary directory, and the extracted files are what is dragged.
 */
class ListSelectionBinder extends DragSourceHandler {
    final ZipExtractDialog dialog;

    ListSelectionBinder(ZipExtractDialog dialog, Component component, ItemProvider provider) {
        super(component, provider);
        this.dialog = dialog;
    }

    public List filter(List entries) {
        List files = new ArrayList();
        // The directory is stored on the dialog, so later drags extract into the same place.
        if (dialog.tempFile == null) {
            dialog.tempFile = FileUtils.createTempDirectory("");
        }
        // If extraction fails, the drag is given an empty list.
        if (!dialog.extractEntries(dialog.tempFile, entries, false, true)) {
            return files;
        }
        for (int i = 0; i < entries.size(); i++) {
            files.add(new File(dialog.tempFile, ((ZipEntry) entries.get(i)).getName()));
        }
        return files;
    }
}
