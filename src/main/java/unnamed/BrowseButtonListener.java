/*
 * Shows the browse panel's popup menu when the browse button is activated, placed flush under the
 * button that fired the event.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseButtonListener implements ActionListener {
    final FileBrowserPanel panel;
    BrowseButtonListener(FileBrowserPanel panel) {
        final FileBrowserPanel panel2 = panel;
        this.panel = panel2;
    }
    public void actionPerformed(ActionEvent evt) {
        Component browseButton = (Component)evt.getSource();
        Dimension size = browseButton.getSize();
        // Anchoring at x 0 and y equal to the button height puts the menu's top-left corner at the
        // button's bottom-left corner.
        this.panel.popupMenu.show(browseButton, 0, size.height);
    }
}
