/*
 * Button model that, while the debug panel's session is ready and its window lacks focus, arms the
 * button when a press is released within 500 ms, so a quick click still counts.
 */
package unnamed;

import javax.swing.DefaultButtonModel;
import javax.swing.SwingUtilities;

class ClickHoldButtonModel extends DefaultButtonModel {
    private long pressTimeMillis;
    final DebugPanel panel;
    ClickHoldButtonModel(DebugPanel panel) {
        super();
        final DebugPanel panel2 = panel;
        this.panel = panel2;
    }
    @Override
    public void setPressed(boolean newPressed) {
        // Timing runs only on real pressed-state changes while the window is unfocused; every
        // other call goes straight to the default model.
        if (this.panel.isSessionReady() && 
                (newPressed != this.isPressed()) && 
                  !SwingUtilities.getWindowAncestor(this.panel).isFocused()) {
            if (newPressed) {
                this.pressTimeMillis = System.currentTimeMillis();
            }
            else if (System.currentTimeMillis()-this.pressTimeMillis < 500) {
                // DefaultButtonModel fires its action on release only when armed, so arming here
                // makes a release under 500 ms after the press act as a click.
                this.setArmed(true);
            }
        }
        super.setPressed(newPressed);
    }
}
