/*
 * Forwards window-closing and activation events to the managed window's onClosing and onActivate
 * hooks. The adapter ignores all other window events.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener2 extends WindowAdapter {
    final ManagedWindow window;

    WindowCloseListener2(ManagedWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        window.onClosing();
    }

    @Override
    public void windowActivated(WindowEvent e) {
        window.onActivate();
    }
}
