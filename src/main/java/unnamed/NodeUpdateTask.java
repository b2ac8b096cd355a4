/*
 * A Runnable that merges a newly built tree item into an existing item of the scope tree, then
 * expands that item and starts editing at it. The tree's updating flag stays true through the
 * merge, the expansion and the snapshot update. It is cleared before editing starts.
 */
package unnamed;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class NodeUpdateTask implements Runnable {
  final TreeItem updateNode;
  final TreeItem newNode;

  final InvokeLaterListener listener;

  NodeUpdateTask(InvokeLaterListener parent, TreeItem updateNode, TreeItem newNode) {
    super();
    this.listener = parent;
    this.updateNode = updateNode;
    this.newNode = newNode;
  }

  public void run() {
    this.listener.scopeTree.updating = true;
    // The handler is bound to the tree's model and to the tree itself, and its last two arguments
    // are null.
    TreeNodeEventHandler treeHandler = new TreeNodeEventHandler(this.listener.scopeTree.model, this.listener.scopeTree,
      null, null);
    // The merge works through the handler built above.
    this.updateNode.syncChildren(this.newNode, treeHandler);
    TreePath path = new TreePath(this.listener.scopeTree.model.getPathToRoot((TreeNode)this.updateNode));
    this.listener.scopeTree.expandPath(path);
    // Stored after the merge and expansion, so the snapshot reflects the merged tree.
    this.listener.scopeTree.snapshot = this.listener.scopeTree.rootNode.getCurrentNode();
    this.listener.scopeTree.updating = false;
    this.listener.scopeTree.startEditingAtPath(path);
  }
}
