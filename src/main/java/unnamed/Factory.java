package unnamed;

class Factory implements EditorListener {
  final MainWindow mainWindow;
  
  Factory(MainWindow mainWindow) {
    this.mainWindow = mainWindow;
  }
  
  public Result create(String path, boolean force, int pos) {
    return mainWindow.dispatchCommand(path, force, pos);
  }
}
