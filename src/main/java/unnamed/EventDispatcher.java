/*
 * Forwards each tree entry to the Swing event thread by wrapping it, together with this
 * dispatcher, in an EventDispatchTask queued through invokeLater.
 */
package unnamed;

import javax.swing.SwingUtilities;

class EventDispatcher implements TreeEntryListener {
	final ActionManager window;

	EventDispatcher(ActionManager window) {
		this.window = window;
	}

	public void dispatch(TreeEntry entry) {
		SwingUtilities.invokeLater(new EventDispatchTask(this, entry));
	}
}
