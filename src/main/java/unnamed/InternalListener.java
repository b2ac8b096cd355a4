/*
 * Extends the empty InternalFrameAdapter and overrides only the closing and activated callbacks,
 * so every other internal-frame event is ignored. Both callbacks forward to the one ManagedWindow
 * fixed at construction.
 */
package unnamed;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The internal-frame counterpart of {@link WindowCloseListener2}: a close request on the
 * window's internal frame goes to onClosing, activation to onActivate.
 */
class InternalListener extends InternalFrameAdapter {
    final ManagedWindow window;

    InternalListener(ManagedWindow window) {
        this.window = window;
    }

    @Override
    public void internalFrameClosing(InternalFrameEvent e) {
        window.onClosing();
    }

    @Override
    public void internalFrameActivated(InternalFrameEvent e) {
        window.onActivate();
    }
}
