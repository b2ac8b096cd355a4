package unnamed;

import javax.swing.SwingUtilities;

class EventDispatcher implements TreeEntryListener {
	final MainWindow window;

	EventDispatcher(MainWindow window) {
		this.window = window;
	}

	public void dispatch(TreeEntry entry) {
		SwingUtilities.invokeLater(new EventDispatchTask(this, entry));
	}
}
