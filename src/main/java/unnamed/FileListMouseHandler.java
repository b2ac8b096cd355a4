package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;

class FileListMouseHandler extends AdapterBase {
    final FileChooserPanel2 chooser;
    FileListMouseHandler(FileChooserPanel2 chooser) {
        this.chooser=chooser;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            int index = chooser.fileList.locationToIndex(evt.getPoint());
            if (index < 0)
                return;
            File file = FileItem2._access$000((FileItem2)chooser.fileList.getModel().getElementAt(index));
            if (DirectoryUtil.isRealDirectory(file)) {
                chooser.changeDirectory(file, false, false, true, true);
            } else {
                FileChooserPanel2.access$2300(chooser, file, true);
            }
        }
    }

    @Override
    public void showMenu(Component c, int x, int y) {
        FileChooserPanel2.access$2400(chooser, x, y);
    }
}
