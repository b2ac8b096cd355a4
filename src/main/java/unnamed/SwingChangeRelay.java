package unnamed;

import javax.swing.SwingUtilities;

/**
 * This listener for "change" passes each change on to the Swing event thread.
 */
class SwingChangeRelay implements PairConsumer {

	/**
	 * scope tree served
	 */
	final ScopeTree scopeTree;

	/**
	 * Creates the relay.
	 *
	 * @param  _scopeTree  scope tree
	 */
	SwingChangeRelay( ScopeTree _scopeTree ) {
		scopeTree = _scopeTree;
	}

	/**
	 * Schedules handling of the change on the Swing event thread.
	 *
	 * @param  watchNode   watch node
	 * @param  parentNode  parent node
	 */
	public void accept( TreeItem watchNode, TreeItem parentNode ) {
		SwingUtilities.invokeLater( new NodeUpdateTask2(
				this, watchNode, parentNode ) );
	}
}
