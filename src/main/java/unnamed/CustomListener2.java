/*
 * Forwards every action event unchanged to DependencyView.actionPerformed, so the view tells the
 * buttons apart itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Passes the actions of the diagram's toolbar buttons to the view. */
class CustomListener2 implements ActionListener {
	final DependencyView view;

	CustomListener2(DependencyView view) {
		this.view = view;
	}

	public void actionPerformed(ActionEvent e) {
		view.actionPerformed(e);
	}
}
