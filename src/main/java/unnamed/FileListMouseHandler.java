/*
 * Handles mouse input on the browser panel's file list: a double click enters the clicked entry if
 * it is a real directory or otherwise fires a file activation for it, and popup requests open the
 * panel's context menu at the click point.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;

class FileListMouseHandler extends AdapterBase {
    final FileBrowserPanel chooser;
    FileListMouseHandler(FileBrowserPanel chooser) {
        this.chooser=chooser;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            int index = chooser.fileList.locationToIndex(evt.getPoint());
            // locationToIndex gives -1 for an empty list, so the click does nothing.
            if (index < 0)
                return;
            File file = ((FileItem2)chooser.fileList.getModel().getElementAt(index)).getFile();
            if (DirectoryUtil.isRealDirectory(file)) {
                chooser.changeDirectory(file, false, false, true, true);
            } else {
                chooser.fireFileActivated(file, true);
            }
        }
    }

    @Override
    public void showMenu(Component c, int x, int y) {
        chooser.showContextMenu(x, y);
    }
}
