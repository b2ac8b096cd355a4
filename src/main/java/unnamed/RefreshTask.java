package unnamed;

class RefreshTask implements Runnable {
  final MainWindow owner;

  RefreshTask(MainWindow owner) {
    super();
    this.owner = owner;
  }

  public void run() {
    MainWindow.restoreDivider(owner.splitPane);
    MainWindow.refreshView(owner, true, false);
  }
}
