package unnamed;

import javax.swing.SwingUtilities;

class EdtDispatchListener implements PairConsumer {
	final ScopeTree scopeTree;
	
	EdtDispatchListener(ScopeTree scopeTree) {
		this.scopeTree = scopeTree;
	}
	
	/**
	 * Queues an ExpandAfterUpdateTask on the Swing event thread with invokeLater, so accept
	 * returns at once.
	 */
	public void accept(TreeItem parent, TreeItem expanded) {
	   SwingUtilities.invokeLater(new ExpandAfterUpdateTask(this, parent, expanded));
	}
}
