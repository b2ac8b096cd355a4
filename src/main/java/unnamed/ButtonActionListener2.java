/*
 * Button click handler that gives the main window's folder dialog to its debug panel through
 * attachComponent, using the window passed at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener2 implements ActionListener {
    final ActionManager mainWindow;

    ButtonActionListener2(ActionManager mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.mainWindow.debugPanel.attachComponent(mainWindow.folderDialog);
    }
}
