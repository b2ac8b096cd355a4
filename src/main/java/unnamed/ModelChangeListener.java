/*
 * Passes each model entry to the Swing event thread by queuing a ModelUpdateTask that holds this
 * listener and the entry.
 */
package unnamed;

import javax.swing.SwingUtilities;

class ModelChangeListener implements ValueListener {
	final SelectableList list;

	ModelChangeListener(SelectableList list) {
		this.list = list;
	}

	public void handle(ModelEntry entry) {
		SwingUtilities.invokeLater(new ModelUpdateTask(this, entry));
	}
}
