/*
 * Runnable that selects the given index in the file browser panel's file list when run.
 */
package unnamed;

class SelectTabTask
    implements Runnable
{

    public void run()
    {
        chooser.fileList.setSelectedIndex(index);
    }

    public SelectTabTask(FileBrowserPanel chooserpanel, int i)
    {
        chooser = chooserpanel;
        index = i;
    }

    private int index;
    final FileBrowserPanel chooser;
}
