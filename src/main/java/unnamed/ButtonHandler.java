/*
 * Maps the dialog's button commands to evaluating the pattern or closing the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The buttons of {@link PatternTestDialog}: whole match, find all, close. */
class ButtonHandler implements ActionListener {
    final PatternTestDialog dialog;

    ButtonHandler(PatternTestDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Commands are matched against entries 7 and 9 of messages; evaluate(true) tests a whole
        // match, evaluate(false) finds all, and any other command disposes the dialog.
        if (command.equals(PatternTestDialog.messages[7])) {
            dialog.outputArea.setText(dialog.evaluate(true));
        } else if (command.equals(PatternTestDialog.messages[9])) {
            dialog.outputArea.setText(dialog.evaluate(false));
        } else {
            dialog.dispose();
        }
    }
}
