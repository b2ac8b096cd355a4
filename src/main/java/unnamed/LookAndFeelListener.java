package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Look and feel menu items: each item is named by its look and feel's class name.
 */
class LookAndFeelListener implements ActionListener {
	final ActionManager owner;

	LookAndFeelListener(ActionManager owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		JMenuItem item = (JMenuItem) e.getSource();
		owner.selectByName(item.getName(), item.getText());
	}
}
