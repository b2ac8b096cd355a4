package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the file named by the selected menu item. If the file cannot be
 * opened, it is removed from the recent files menu.
 */

class FileOpenListener3 implements ActionListener {
    final ActionManager outer;

    FileOpenListener3(ActionManager outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent event) {
        String filename = (String) ((MenuItemWithData) event.getSource())
                .getUserObject();

        // If file missing, remove from menu.

        DocumentFrame doc = DocumentFrame.openWindow(filename, -1,
                516, null, 0L);
        if (doc == null)
            ActionManager.removeRecentFile(outer.toolsMenu, filename,
                    outer.mouseListener);
    }
}
