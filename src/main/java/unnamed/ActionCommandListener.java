/*
 * Routes a menu command to ActionManager.runFileAction. The popup menu that findPopupMenu finds
 * for the event must hold a ProjectFile array, and events with no such menu are dropped.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommandListener implements ActionListener
{
  ActionCommandListener(ActionManager w)
  {
    mainWindow = w;
  }

  final ActionManager mainWindow;

  public void actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();

    ObjectPopupMenu pm = mainWindow.findPopupMenu(e);

    if (pm == null)
      return;

    final ProjectFile [] obj = (ProjectFile []) pm.getValue();

    mainWindow.runFileAction(command, obj, null);
  }
}
