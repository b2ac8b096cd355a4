/*
 * Treats closing the settings dialog's window as a cancel, so the window's close control behaves
 * the same as calling the dialog's cancel method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener4
extends WindowAdapter
{
    final SettingsDialog dialog;
    
    WindowCloseListener4(final SettingsDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void windowClosing(final WindowEvent windowEvent) {
        this.dialog.cancel();
    }
}
