/*
 * Hides the debug panel's help dialog on any action it receives, whatever the command.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener
{
   final DebugPanel debugPanel;

   CloseListener(DebugPanel _debugPanel)
   {
      debugPanel = _debugPanel;
   }

   public void actionPerformed(ActionEvent e)
   {
      debugPanel.helpDialog.setVisible(false);
   }
}
