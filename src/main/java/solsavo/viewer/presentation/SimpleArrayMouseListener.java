/*
 * Forwards mouse presses on a simple array view to the view's static handler; other mouse events
 * keep MouseAdapter's empty defaults.
 */
package solsavo.viewer.presentation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SimpleArrayMouseListener extends MouseAdapter {
	final SimplePresentationArrayView view;

	SimpleArrayMouseListener(
			SimplePresentationArrayView simplepresentationarrayview) {
        super();
        view = simplepresentationarrayview;
    }

	public void mousePressed(MouseEvent mouseevent) {
		SimplePresentationArrayView.handleMouse(view, mouseevent);
	}

}
