/*
 * Runnable that applies an entry's flagged state to the main window's folder dialog and editable
 * flag, then refreshes the status label.
 */
package unnamed;

class SelectionUpdater
    implements Runnable
{

    public void run()
    {
        mainWindow.folderDialog.setEditable(entry.isFlagged());
        mainWindow.editable = entry.isFlagged();
        mainWindow.updateStatusLabel();
    }

    SelectionUpdater(ActionManager mainwindow, FlaggedEntry flaggedentry)
    {
        mainWindow = mainwindow;
        entry = flaggedentry;
    }

    final ActionManager mainWindow;
    final FlaggedEntry entry;
}
