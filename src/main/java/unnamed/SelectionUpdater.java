package unnamed;

class SelectionUpdater
    implements Runnable
{

    public void run()
    {
        mainWindow.folderDialog.setEditable(entry.isFlagged());
        mainWindow.editable = entry.isFlagged();
        mainWindow.updateControls();
    }

    SelectionUpdater(MainWindow mainwindow, FlaggedEntry flaggedentry)
    {
        mainWindow = mainwindow;
        entry = flaggedentry;
    }

    final MainWindow mainWindow;
    final FlaggedEntry entry;
}
