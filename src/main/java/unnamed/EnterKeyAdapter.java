/*
 * On Enter (key code 10), opens every path selected in the window's tree through openTreeNode;
 * getSelectionPaths returns null when nothing is selected, so that case returns early.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

class EnterKeyAdapter extends KeyAdapter
{
  final ActionManager window;

  EnterKeyAdapter(ActionManager mainWindow)
  {
    window = mainWindow;
  }

  public void keyPressed(KeyEvent e)
  {
    if (e.getKeyCode() == 10) {
      TreePath[] paths = window.tree.getSelectionPaths();
      if (paths == null) {
        return;
      }
      for (int i = 0; i < paths.length; i++)
        window.openTreeNode(paths[i]);
    }
  }
}
