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
    if (runController.sessionState.busy) {
      return;
    }
    boolean page = runController.sessionState.pageMode;
    CommandTarget t = runController.sessionState.poll();
    if (t != null) {
      ActionManager.dispatchToEditor(t.target, t.command, t.argument);
    }

    if ((page) && (t == null))
      runController.endPage();
    else
      runController.interactionsTimer.restart();
  }
}
