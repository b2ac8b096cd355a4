/*
 * A Runnable that sets the stored path as the selection of the ActionManager's tree at whatever
 * time run is called.
 */
package unnamed;

import javax.swing.tree.TreePath;

public class SelectPathTask implements Runnable {
  final ActionManager owner;

  private TreePath path;

    public SelectPathTask(ActionManager window, TreePath path) {
        super();
        this.owner = window;
        this.path = path;
    }

    public void run() {
        // Replaces any existing selection with this single path.
        this.owner.tree.setSelectionPath(this.path);
    }
}
