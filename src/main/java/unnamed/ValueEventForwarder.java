/*
 * Hands each dispatched value to a RefreshTask5 that runs later on the Swing event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

class ValueEventForwarder implements ResultNotifier {

	final InputRow owner;

	ValueEventForwarder(InputRow owner) {
		this.owner = owner;
	}

	public void dispatch(ValueNode value) {
		SwingUtilities.invokeLater(new RefreshTask5(this, value));
	}

}
