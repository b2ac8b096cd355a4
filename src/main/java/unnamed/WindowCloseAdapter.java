/*
 * Disposes the ValueEditDialog as soon as its window is asked to close; the panel reference is
 * kept alongside it.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {

    final ArrayTypeOptionsPanel panel;
    final ValueEditDialog dialog;

    WindowCloseAdapter(ValueEditDialog dialog, ArrayTypeOptionsPanel panel) {
        this.dialog = dialog;
        this.panel = panel;
    }

    public void windowClosing(WindowEvent e) {
        this.dialog.dispose();
    }
}
