/*
 * File chooser callback that sends saves, chosen files and selection changes to the action
 * manager.
 */
package unnamed;

import java.io.File;

class FileOpenCallback implements FileChooserListener
{

   public boolean confirmSave(String s, File file, boolean flag, boolean flag1, boolean flag2)
   {
      // A refusal from confirmSave returns false with nothing else done. With flag2 set, the file
      // is also loaded, and a failed load rebuilds the recent menu from the action handler's
      // entries and returns false; without flag2, the menu is simply rebuilt.
      if (!manager.confirmSave(file, s, flag, flag1))
         return false;
      if (flag2)
      {
         if (!manager.loadDocument(file, false, true, manager))
         {
            manager.rebuildRecentMenu(manager.actionHandler.getEntries());
            return false;
         }
      } else
      {
         manager.rebuildRecentMenu(manager.actionHandler.getEntries());
      }
      return true;
   }

   public void onFileChosen(File file)
   {
      manager.loadDocument(file, false, true, manager);
   }

   public void onSelectionChanged(NamedFile anamedfile[])
   {
      manager.rebuildRecentMenu(anamedfile);
   }

   final ActionManager manager;

   FileOpenCallback(ActionManager actionmanager)
   {
      manager = actionmanager;
   }
}
