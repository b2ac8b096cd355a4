package unnamed;

import solsavo.tool.ActionContext;

/**
 * Retrieves the action context of the main window.
 */
class ActionContextSupplier2 implements ActionProvider {
  final ActionManager outer;

  ActionContextSupplier2(ActionManager outer) {
    this.outer = outer;
  }
  public ActionContext getActionContext() {
    return outer.createToolContext();
  }
}
