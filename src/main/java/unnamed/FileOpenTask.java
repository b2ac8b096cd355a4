/*
 * Runnable that, when run, opens the stored file name in the window reached through owner.owner,
 * then reveals and repaints that window's left tabs.
 */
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
      owner.owner.openFile(new File(filename), owner.owner, false, true, true);
      VisibilityUtil.reveal(owner.owner.leftTabs);
      owner.owner.leftTabs.repaint();
   }
}
