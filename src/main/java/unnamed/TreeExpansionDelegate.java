/*
 * Forwards will-expand and will-collapse events to the owning ScopeTree.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

class TreeExpansionDelegate implements TreeWillExpandListener {

	final ScopeTree owner;

	TreeExpansionDelegate(ScopeTree owner) throws ExpandVetoException {
		this.owner = owner;
	}

	/**
	 * Any ExpandVetoException thrown by the owner passes through and cancels the expansion.
	 */
	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
		owner.handleWillExpand(event);
	}

	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		owner.handleWillCollapse(event);
	}

}
