package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

class TreeDeleteKeyAdapter extends KeyAdapter {
   final ActionManager this$0;

   TreeDeleteKeyAdapter(ActionManager w) {
    this$0 = w;
   }

   @Override
   public void keyPressed(KeyEvent event) {
    if (event.getKeyCode() == 127) {
     TreePath[] paths = this$0.tree.getSelectionPaths();
     if (paths == null || paths.length == 0) return;
     this$0.removeEntries(paths, true);
    }
   }
}
