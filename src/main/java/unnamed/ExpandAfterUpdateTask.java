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
        listener.tree.updating = true;
        TreeNodeEventHandler eventHandler = new TreeNodeEventHandler(listener.tree.model, listener.tree, null, null);
        updateNode.syncChildren(newNode, eventHandler);
        TreePath treePath = new TreePath(listener.tree.model.getPathToRoot((TreeNode) updateNode));
        listener.tree.expandPath(treePath);
        listener.tree.snapshot = listener.tree.rootNode.copy();
        listener.tree.updating = false;
    }
}
