/*
 * Shows or hides the table view's Go To toolbar to match a toggle button's selection whenever an
 * action fires.
 */
package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

/**
* Toggles the visibility of the table view's "Go To" toolbar.
*/
class ToolBarVisibilityListener implements ActionListener {
    final JToolBar gotoToolBar;
    final AbstractButton gotoToggle;
    final StringTableView view;

    ToolBarVisibilityListener(final StringTableView view,
		final JToolBar gotoToolBar, final AbstractButton gotoToggle) {
        this.view = view;
        this.gotoToolBar = gotoToolBar;
        this.gotoToggle = gotoToggle;
    }

    public void actionPerformed(final ActionEvent event) {
        // The toggle is read directly rather than the event source, so any source wired here
        // mirrors that button's state.
        gotoToolBar.setVisible(gotoToggle.isSelected());
    }
}
