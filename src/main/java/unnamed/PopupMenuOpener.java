package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the file browser's locations menu below the toolbar button that was pressed. */
class PopupMenuOpener implements ActionListener {
    final FileBrowserPanel owner;

    PopupMenuOpener(FileBrowserPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        Component button = (Component) event.getSource();
        owner.popupMenu.show(button, 0, button.getHeight());
    }
}
