/*
 * Handles a click on a grouped button by selecting the item that matches the button's name and
 * text, with a wait cursor shown around the work.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class SelectionListener5 implements ActionListener {
	final ActionManager window;
	
	SelectionListener5(ActionManager mainWindow) {
		window = mainWindow;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		AbstractButton source = (AbstractButton) event.getSource();
		// Returns early when the group's selection is the one already recorded, so clicking the
		// current button again does nothing.
		if (window.selectedButton == window.buttonGroup.getSelection())
			return;
		WaitCursor.showWait();
		window.selectByName(source.getName(), source.getText());
		WaitCursor.hideWait();
	}
}
