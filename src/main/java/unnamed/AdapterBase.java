/*
 * Routes a popup-trigger mouse press or release to showMenu with the clicked component and point,
 * and subclasses supply the menu.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse adapter that turns the platform's popup trigger into a call of {@link #showMenu}.
 */
abstract class AdapterBase extends MouseAdapter {

	@Override
	public void mousePressed(MouseEvent e) {
		checkPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		checkPopup(e);
	}

	/**
	 * Both pressed and released call this because platforms differ in which of the two reports the
	 * popup trigger; other clicks are ignored.
	 */
	private void checkPopup(MouseEvent e) {
		if (e.isPopupTrigger())
			showMenu(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Shows the context menu of the component.
	 * @param c component clicked
	 * @param x x position in the component
	 * @param y y position in the component
	 */
	public void showMenu(Component c, int x, int y) {
	}
}
