package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Item of the main window's window menu: brings back the window the item stands for.
 */
class WindowItemListener implements ActionListener {
	final ActionManager owner;

	WindowItemListener(ActionManager owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		Object target = ((MenuItemWithData) e.getSource()).getUserObject();
		if (target instanceof ManagedWindow) {
			((ManagedWindow) target).getKeyHandler().reset();
		} else if (target instanceof Frame) {
			((Frame) target).setState(Frame.NORMAL);
			((Frame) target).toFront();
		}
	}
}
