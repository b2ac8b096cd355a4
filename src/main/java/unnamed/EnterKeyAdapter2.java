/*
 * Handles Enter in a file browser list: each selected entry that is not a real directory is fired
 * as activated, and a lone selected directory is entered.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyAdapter2 extends KeyAdapter {
   final FileBrowserPanel panel;

   EnterKeyAdapter2(FileBrowserPanel panel) {
      this.panel = panel;
   }

   @Override
   public void keyPressed(KeyEvent event) {
      // Key code 10 is KeyEvent.VK_ENTER.
      if(event.getKeyCode() == 10) {
         Object[] selected = this.panel.fileList.getSelectedValues();
         if(selected != null && selected.length != 0) {
            int index = 0;

            while(true) {
               if(index >= selected.length) {
                  // Runs once after all entries are checked. A directory is entered only when it
                  // is the sole selection, and the flag passed to fireFileActivated is true only
                  // for a single selection, so three items with one folder fire two files with
                  // false and skip the folder.
                  if(selected.length == 1 && DirectoryUtil.isRealDirectory(((FileItem2)selected[0]).getFile())) {
                     this.panel.changeDirectory(((FileItem2)selected[0]).getFile(), false, false, true, true);
                  }
                  break;
               }

               if(!DirectoryUtil.isRealDirectory(((FileItem2)selected[index]).getFile())) {
                  this.panel.fireFileActivated(((FileItem2)selected[index]).getFile(), selected.length == 1);
               }

               ++index;
            }
         }

      }
   }
}
