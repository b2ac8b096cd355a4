/*
 * Runnable that merges a freshly built node's children into an existing scope tree node, expands
 * that node, and stores a copy of the root as the tree's snapshot.
 */
package unnamed;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class ExpandAfterUpdateTask implements Runnable {
    final TreeItem updateNode;
    final TreeItem newNode;
    final EdtDispatchListener listener;

    ExpandAfterUpdateTask(EdtDispatchListener listener0, TreeItem updateNode0, TreeItem newNode) {
        this.listener = listener0;
        this.updateNode = updateNode0;
        this.newNode = newNode;
    }

    public void run() {
        // The updating flag stays true through the merge, the expand and the snapshot, and is
        // reset only at the end; an exception in between leaves it set.
        listener.scopeTree.updating = true;
        TreeNodeEventHandler eventHandler = new TreeNodeEventHandler(listener.scopeTree.model, listener.scopeTree, null, null);
        updateNode.syncChildren(newNode, eventHandler);
        TreePath treePath = new TreePath(listener.scopeTree.model.getPathToRoot((TreeNode) updateNode));
        listener.scopeTree.expandPath(treePath);
        listener.scopeTree.snapshot = listener.scopeTree.rootNode.copy();
        listener.scopeTree.updating = false;
    }
}
