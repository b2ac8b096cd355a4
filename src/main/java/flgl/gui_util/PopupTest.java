/*
 * Gives mouse handlers static tests to open popup menus both on platforms that flag the press and
 * on those that flag the release.
 */
package flgl.gui_util;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Tests for popup-menu gestures. A platform raises the popup trigger either on
 * the press or on the release of the popup button; a handler shows the menu on
 * whichever event carries it, once.
 */
public class PopupTest {

    private PopupTest() {
    }

    /** Whether <var>e</var> is the event that should open a popup menu. */
    public static boolean isPopupTrigger(MouseEvent e) {
        return e.isPopupTrigger();
    }

    /**
     * Whether <var>e</var> is a press of the popup button whose popup comes with
     * the release: the press then does nothing else.
     */
    public static boolean releaseIsPopupTrigger(MouseEvent e) {
        // True only for a right-button press that is not itself the trigger; on such a platform
        // the handler should skip the press and wait for the release.
        return e.getID() == MouseEvent.MOUSE_PRESSED && !e.isPopupTrigger()
                && SwingUtilities.isRightMouseButton(e);
    }
}
