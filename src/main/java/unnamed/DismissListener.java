/*
 * Hides the static DocumentFrame.dialog on any action; for a modal dialog this returns control to
 * the code that showed it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The button of DocumentFrame's language chooser: hides the modal dialog, so the choice is read. */
class DismissListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		DocumentFrame.dialog.setVisible(false);
	}
}
