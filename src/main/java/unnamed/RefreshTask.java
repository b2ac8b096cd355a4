/*
 * Runnable that restores the owner's split pane divider, then reveals the current project.
 */
package unnamed;

class RefreshTask implements Runnable {
  final ActionManager owner;

  RefreshTask(ActionManager owner) {
    super();
    this.owner = owner;
  }

  public void run() {
    ActionManager.restoreDivider(owner.splitPane);
    owner.revealCurrentProject(true, false);
  }
}
