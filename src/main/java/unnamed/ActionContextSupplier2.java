package unnamed;

import solsavo.tool.ActionContext;

/**
 * Retrieves the action context of the main window.
 */
class ActionContextSupplier2 implements ActionProvider {
  final MainWindow outer;

  ActionContextSupplier2(MainWindow outer) {
    this.outer = outer;
  }
  public ActionContext getActionContext() {
    return outer.actionContext();
  }
}
