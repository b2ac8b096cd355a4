/*
 * Forwards each action's command string, together with the owning manager, to the static help
 * display, so one listener can serve every help item.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help menu items and F1: shows the help topic named by the item's command.
 */
class HelpActionListener implements ActionListener {
	final ActionManager owner;

	HelpActionListener(ActionManager owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		ActionManager.showHelp(e.getActionCommand(), owner);
	}
}
