/*
 * Moves each update onto the Swing event thread by queuing a ShowSourceRunnable for it.
 */
package unnamed;

import javax.swing.SwingUtilities;

class UpdateDispatcher implements UpdateListener {
    final ActionManager mainWindow;

    UpdateDispatcher(ActionManager mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void onUpdate(FlaggedEntry fl) {
        SwingUtilities.invokeLater(new ShowSourceRunnable(this, fl));
    }
}
