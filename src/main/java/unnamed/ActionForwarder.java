/*
 * Passes every action event it receives straight to the owning EntryListPanel's onAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {

	final EntryListPanel entryListPanel;

	ActionForwarder(EntryListPanel entryListPanel) {
		this.entryListPanel = entryListPanel;
	}

	public void actionPerformed(ActionEvent event) {
		entryListPanel.onAction(event);
	}
}
