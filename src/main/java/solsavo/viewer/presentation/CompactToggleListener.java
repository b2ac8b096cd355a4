/*
 * Keeps a binary tree view's compact mode in step with its toggle button. When the button state
 * differs from the view setting, the view and global settings both take the new state, and the
 * view is reconfigured with an extent update requested.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

class CompactToggleListener implements ActionListener {
	final JToggleButton compactToggle;
	final SimpleBinaryTreeView view;

	CompactToggleListener(
			SimpleBinaryTreeView simplebinarytreeview, JToggleButton jtogglebutton) {
        view = simplebinarytreeview;
        compactToggle = jtogglebutton;
    }

    public void actionPerformed(ActionEvent actionevent) {
    	SimpleBinaryTreeView.BTVSettings settings=
        ((SimpleBinaryTreeView.BTVSettings) view.getSettings());
        if(settings.showCompact == compactToggle.isSelected())
            return;
        ((SimpleBinaryTreeView.BTVSettings)view.getGlobalSettings()).showCompact = settings.showCompact =
            compactToggle.isSelected();
        // Set before configure, so the flag is already raised when configuration runs.
        view.needsExtentUpdate = true;
        view.configure();
    }
}
