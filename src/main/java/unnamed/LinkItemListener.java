/*
 * Opens help when a menu item is chosen. The item's action command is the topic, and the help
 * appears relative to the view's content container.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the help topic of a link that DependencyView.accept put in the help menu, as the other help menus do. */
class LinkItemListener implements ActionListener {
	final DependencyView view;

	LinkItemListener(DependencyView view) {
		this.view = view;
	}

	public void actionPerformed(ActionEvent e) {
		ActionManager.showHelp(e.getActionCommand(), view.getContentContainer());
	}
}
