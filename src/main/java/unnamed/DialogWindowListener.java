/*
 * Registered on the dialog's window. On windowClosed it removes the stored DebugCallback from the
 * debug panel, so the panel stops calling back into a closed dialog; other window events fall to
 * WindowAdapter's empty methods.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** When a ParameterDialog's window closes, its listener leaves the debug panel. */
class DialogWindowListener extends WindowAdapter {
    final ParameterDialog owner;
    final DebugPanel debugPanel;
    final DebugCallback listener;

    DialogWindowListener(ParameterDialog owner, DebugPanel debugPanel, DebugCallback listener) {
        this.owner = owner;
        this.debugPanel = debugPanel;
        this.listener = listener;
    }

    public void windowClosed(WindowEvent event) {
        debugPanel.removeListener(listener);
    }
}
