package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Listens on the buttons of a ButtonOwner: an auto-hiding bar is shown while the mouse is over one
 * of them and hidden after the mouse leaves.
 */
class MouseHandler extends MouseInputAdapter {
	final ButtonOwner owner;

	MouseHandler(ButtonOwner owner) {
		this.owner = owner;
	}

	public void mouseEntered(MouseEvent e) {
		owner.scheduleShow();
	}

	public void mouseExited(MouseEvent e) {
		owner.scheduleHide();
	}
}
