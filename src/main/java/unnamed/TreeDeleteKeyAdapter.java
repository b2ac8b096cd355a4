/*
 * Removes the selected entries of an ActionManager's tree when Delete is pressed.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

class TreeDeleteKeyAdapter extends KeyAdapter {
   final ActionManager window;

   TreeDeleteKeyAdapter(ActionManager w) {
    window = w;
   }

   @Override
   public void keyPressed(KeyEvent event) {
    // 127 is KeyEvent.VK_DELETE; with no selection nothing happens.
    if (event.getKeyCode() == 127) {
     TreePath[] paths = window.tree.getSelectionPaths();
     if (paths == null || paths.length == 0) return;
     window.removeEntries(paths, true);
    }
   }
}
