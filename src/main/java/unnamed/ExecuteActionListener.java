/*
 * Does nothing once the session is ready. Otherwise it logs the command that poll returns, if any.
 * It then finishes the session when the session was active and poll gave null, and restarts the
 * interactions timer in every other case.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExecuteActionListener
  implements ActionListener
{
  final RunController runController;

  ExecuteActionListener(RunController controller)
  {
    runController = controller;
  }

  public void actionPerformed(ActionEvent e) {
    if (runController.sessionState.ready) {
      return;
    }
    boolean page = runController.sessionState.active;
    CommandTarget t = runController.sessionState.poll();
    if (t != null) {
      ActionManager.writePrimaryLog(t.target, t.command, t.argument);
    }

    if ((page) && (t == null))
      runController.finishInteractionsSession();
    else
      runController.interactionsTimer.start();
  }
}
