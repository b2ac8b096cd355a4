package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
* Listens for changes to the Go To text fields and updates the scroll bar in
* order to reposition the view.
*/
class GotoFieldListener implements ActionListener {
    final JTextField gotoField;
    final StringListView view;

    GotoFieldListener(final StringListView view, final JTextField gotoField) {
        this.view = view;
        this.gotoField = gotoField;
    }

    public void actionPerformed(final ActionEvent event) {
        // Retrieve init position from our gotoField and update our scrollbar
        final String input = gotoField.getText();
        int line = 0;

        try {
            line = Integer.parseInt(input);
        } catch (NumberFormatException ignored) {
            // Ignore
        }

        // Update the scroll bar with the new position
        view.scrollBar.setValue(line);
    }
}
