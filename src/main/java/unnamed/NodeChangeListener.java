/*
 * Tells the owner's tree model that a node changed when the node's user object is in the given
 * collection; other nodes are ignored.
 */
package unnamed;

import java.util.Collection;

import javax.swing.tree.TreeNode;

class NodeChangeListener implements Callback {
	final Collection changed;
	final DataModelTree owner;

	NodeChangeListener(DataModelTree owner, Collection changed) {
		this.owner = owner;
		this.changed = changed;
	}

	public void invoke(TreeItem vp) {
		if (changed.contains(vp.getUserObject())) {
			// The cast requires every TreeItem passed in here to also be a TreeNode.
			owner.treeModel.nodeChanged((TreeNode) vp);
		}
	}
}
