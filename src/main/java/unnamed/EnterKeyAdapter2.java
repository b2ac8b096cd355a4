package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyAdapter2 extends KeyAdapter {
   final FileChooserPanel2 panel;

   EnterKeyAdapter2(FileChooserPanel2 panel) {
      this.panel = panel;
   }

   @Override
   public void keyPressed(KeyEvent event) {
      if(event.getKeyCode() == 10) {
         Object[] selected = this.panel.fileList.getSelectedValues();
         if(selected != null && selected.length != 0) {
            int index = 0;

            while(true) {
               if(index >= selected.length) {
                  if(selected.length == 1 && DirectoryUtil.isRealDirectory(FileItem2._access$000((FileItem2)selected[0]))) {
                     this.panel.changeDirectory(FileItem2._access$000((FileItem2)selected[0]), false, false, true, true);
                  }
                  break;
               }

               if(!DirectoryUtil.isRealDirectory(FileItem2._access$000((FileItem2)selected[index]))) {
                  FileChooserPanel2.access$2300(this.panel, FileItem2._access$000((FileItem2)selected[index]), selected.length == 1);
               }

               ++index;
            }
         }

      }
   }
}
