/*
 * Looks up the item of the clicked ToolbarButton2 and calls its reset; the event source must be a
 * ToolbarButton2.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clicking a window bar button brings its window back (see {@link Stateful2#reset()}).
 */
class DefaultListener2 implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		ToolbarButton2.getItem((ToolbarButton2) e.getSource()).reset();
	}
}
