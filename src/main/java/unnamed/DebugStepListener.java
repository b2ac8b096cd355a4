/*
 * Reacts to a debug source change by choosing a tree node and an optional scope from the scope
 * tree, then hands both to a ResultUpdateTask queued on the Swing event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

import solsavo.viewer.jgrdi.Scope;

class DebugStepListener implements ValueListener3 {
	final ScopeTree tree;

	DebugStepListener(ScopeTree tree) {
		this.tree = tree;
	}

	public void valueChanged(DebugSource source) {
		// Without an action handler there is nothing to query or update.
		if (tree.actionHandler == null) {
			return;
		}
		// The scope is fetched only when autoExpand is set; otherwise the task receives null.
		Scope scope = tree.autoExpand ? tree.actionHandler.getScope() : null;
		// A stored snapshot takes priority over the root's copy.
		TreeItem node = tree.snapshot != null ? tree.snapshot : tree.rootNode.copy();
		tree.actionHandler.setFlag(node, false);
		SwingUtilities.invokeLater(new ResultUpdateTask(this, node, scope));
	}

	public boolean isEnabled() {
		return false;
	}
}
