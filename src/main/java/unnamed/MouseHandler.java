/*
 * Mouse listener shared by the buttons of one ButtonOwner. Entering and leaving a button schedule
 * the bar's show and hide. A press records where the button was grabbed, drags move the button
 * along x, and a release after a drag clears leadComponent and makes the owner lay out again.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * Listens on the buttons of a ButtonOwner: an auto-hiding bar is shown while the mouse is over one
 * of them and hidden after the mouse leaves. A button dragged along the bar is its leadComponent
 * until released; the bar then lays its buttons out again in their new left-to-right order.
 */
class MouseHandler extends MouseInputAdapter {
	final ButtonOwner owner;
	/**
	 * x of the press within the button, which every drag step measures from.
	 */
	private int pressX;

	MouseHandler(ButtonOwner owner) {
		this.owner = owner;
	}

	public void mouseEntered(MouseEvent e) {
		owner.scheduleShow();
	}

	public void mouseExited(MouseEvent e) {
		owner.scheduleHide();
	}

	public void mousePressed(MouseEvent e) {
		pressX = e.getX();
	}

	public void mouseDragged(MouseEvent e) {
		JComponent button = (JComponent) e.getComponent();
		owner.leadComponent = button;
		// The button moves only horizontally, by the pointer's offset from the press point:
		// pressed at x 10 and dragged to x 25, it shifts 15 right. Event x is relative to the
		// moved button, so each step adds only the new offset.
		button.setLocation(button.getX() + e.getX() - pressX, button.getY());
		owner.repaint();
	}

	public void mouseReleased(MouseEvent e) {
		// A release with no drag before it leaves the layout untouched.
		if (owner.leadComponent == null) {
			return;
		}
		owner.leadComponent = null;
		// revalidate lets the owner's layout place the buttons again, replacing the free position
		// the drag gave the lead button.
		owner.revalidate();
		owner.repaint();
	}
}
