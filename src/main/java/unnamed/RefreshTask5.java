/*
 * On run, replaces the root of the owner's tree with a new RootTreeNode built around the stored
 * value node, then refreshes that root.
 */
package unnamed;

class RefreshTask5 implements Runnable {
	final ValueNode node;
	final ValueEventForwarder forwarder;

	RefreshTask5(ValueEventForwarder forwarder, ValueNode vp) {
		this.forwarder = forwarder;
		this.node = vp;
	}

	public void run() {
		InputRow.treeOf(forwarder.owner).setRootNode(
				new RootTreeNode(node, null, true, false));
		// The refresh comes after setRootNode so the display reflects the new root.
		InputRow.treeOf(forwarder.owner).refreshRoot();
	}
}
