package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosedListener extends WindowAdapter{

    final DebugPanel debugPanel;

    final DebugCallback listener;

    final MethodInvokeDialog dialog;


    /**
     * Instantiates a new window closed listener.
     * 
     * @param dialog the dialog
     * @param debugPanel the debug panel
     * @param listener the listener
     */
    WindowClosedListener(MethodInvokeDialog dialog, DebugPanel debugPanel, DebugCallback listener) {
        super();
        this.dialog = dialog;
        this.debugPanel = debugPanel;
        this.listener = listener;
    }


    @Override
    public void windowClosed(WindowEvent windowEvent) {
        debugPanel.removeListener(listener);
    }
}
