/*
 * Implements EditorListener.create by passing the path, force flag and position unchanged to the
 * main window's dispatchCommand and returning its Result.
 */
package unnamed;

class Factory implements EditorListener {
  final ActionManager mainWindow;
  
  Factory(ActionManager mainWindow) {
    this.mainWindow = mainWindow;
  }
  
  public Result create(String path, boolean force, int pos) {
    return mainWindow.dispatchCommand(path, force, pos);
  }
}
