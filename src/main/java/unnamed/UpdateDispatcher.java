package unnamed;

import javax.swing.SwingUtilities;

class UpdateDispatcher implements UpdateListener {
    final MainWindow mainWindow;

    UpdateDispatcher(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void onUpdate(FlaggedEntry fl) {
        SwingUtilities.invokeLater(new ShowSourceRunnable(this, fl));
    }
}
