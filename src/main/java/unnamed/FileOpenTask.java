package unnamed;

import java.io.File;

class FileOpenTask implements Runnable
{
   final String filename;
   final ProcessOutputListener owner;

   FileOpenTask(ProcessOutputListener _owner, String _filename)
   {
      owner = _owner;
      filename = _filename;
   }

   public void run()
   {
      owner.mainWindow.openFile(new File(filename), owner.mainWindow, false, true, true);
      VisibilityUtil.reveal(owner.mainWindow.leftTabs);
      owner.mainWindow.leftTabs.repaint();
   }
}
