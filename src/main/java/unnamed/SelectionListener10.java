/*
 * Copies the follow checkbox into the window's flag. When following is on and the top row differs
 * from the visible start, it moves the top row there and repaints the grid.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionListener10 implements ActionListener {
	final DataGridWindow window;

	SelectionListener10(DataGridWindow window) {
		this.window = window;
	}

	public void actionPerformed(ActionEvent e) {
		// The flag is stored even when the method returns early below.
		window.followEnabled = window.followCheckBox.isSelected();
		if (!window.followEnabled) {
			return;
		}
		if (window.topRow == window.visibleStart) {
			return;
		}
		if (window.topRow == window.visibleStart) {
			return;
		}
		window.topRow = window.visibleStart;
		window.gridView.repaint();
	}
}
