/*
 * Marks a tree item selectable when it expands and not selectable when it collapses.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

class TreeExpandListener implements TreeWillExpandListener {

	final DataModelTree owner;

	TreeExpandListener(DataModelTree owner) {
		this.owner = owner;
	}

	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
		// While the owner is syncing nodes, expansion changes leave selectability alone.
		if (owner.syncingNodes)
			return;
		((TreeItem) event.getPath().getLastPathComponent()).setSelectable(true);
	}

	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		if (owner.syncingNodes)
			return;
		((TreeItem) event.getPath().getLastPathComponent()).setSelectable(false);
	}

}
