/*
 * Reads the session stored on the clicked menu item and has the ActionManager load its file, or
 * load with a null file when the item carries no session.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Item of the main window's session menu: loads the named session of the item, or for the item
 * without a session the unnamed (cached) one.
 */
class SourceActionListener implements ActionListener {
	final ActionManager owner;

	SourceActionListener(ActionManager owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		NamedFile session = (NamedFile) ((MenuItemWithData) e.getSource()).getUserObject();
		// The event source must be a MenuItemWithData.
		owner.loadDocument(session == null ? null : session.getFile(), false, true, owner);
	}
}
