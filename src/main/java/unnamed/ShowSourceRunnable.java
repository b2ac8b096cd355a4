/*
 * Holds one FlaggedEntry so that a later run passes it to owner.mainWindow.showDeferred.
 */
package unnamed;

class ShowSourceRunnable implements Runnable {
  final FlaggedEntry entry;
  final UpdateDispatcher owner;

  ShowSourceRunnable(UpdateDispatcher owner, FlaggedEntry entry) {
    this.owner = owner;
    this.entry = entry;
  }

  public void run() {
    owner.mainWindow.showDeferred(entry);
  }
}
