/*
 * Hands each action event's command string to the dialog's handleAction, so the dialog decides
 * what every bound control does.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandForwardListener implements ActionListener {

	CommandForwardListener(UrlChooserDialog dialog2) {
		super();
		dialog = dialog2;
	}

	final UrlChooserDialog dialog;

	public void actionPerformed(ActionEvent e) {
		dialog.handleAction(e.getActionCommand());
	}

}
