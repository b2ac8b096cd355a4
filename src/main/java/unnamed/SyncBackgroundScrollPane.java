/*
 * Scroll pane that resets its viewport background to the view's background after each
 * look-and-feel update.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

class SyncBackgroundScrollPane extends JScrollPane {
    final WatchDialog dialog;

    SyncBackgroundScrollPane(WatchDialog dialog0, Component component) {
        super(component);
        this.dialog = dialog0;
    }

    public void updateUI() {
        super.updateUI();
        this.getViewport().setBackground(this.getViewport().getView().getBackground());
    }
}
