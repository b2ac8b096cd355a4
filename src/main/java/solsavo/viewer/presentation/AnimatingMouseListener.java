/*
 * Forwards each mouse press to the view's selectNodeAt together with the view's current state, so
 * selection is handled by the view.
 */
package solsavo.viewer.presentation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AnimatingMouseListener extends MouseAdapter {
	
	final AnimatingLinkedView view;

	AnimatingMouseListener(
			AnimatingLinkedView view) {
		
		this.view = view;
	}
	
	public void mousePressed(MouseEvent e)
	{
		view.selectNodeAt(e, view.state);
	}
	
}
