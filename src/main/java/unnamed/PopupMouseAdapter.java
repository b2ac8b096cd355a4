package unnamed;

import flgl.gui_util.PopupTest;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse adapter that shows the frame's context menu on a popup trigger.
 */
class PopupMouseAdapter extends MouseAdapter {
    /** Creates the adapter for the given frame. */
    PopupMouseAdapter(DocumentFrame frame) {
        super();
        this.frame = frame;
    }

    /** Event handler. */
    public void mousePressed(MouseEvent e) {
        if (PopupTest.isPopupTrigger(e)) {
            // remember that the menu was already shown on press
            frame.popupShownOnPress = true;
            frame.showContextMenu(e.getX(), e.getY());
        }
    }

    /** Event handler. */
    public void mouseReleased(MouseEvent e) {
        if (PopupTest.isPopupTrigger(e)) {
            if (!frame.popupShownOnPress) {
                frame.showContextMenu(e.getX(), e.getY());
            }
        }
    }

    final DocumentFrame frame;
}
