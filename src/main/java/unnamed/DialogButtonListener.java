/*
 * Keeps the dialog it was made for and disposes it on any action; the event itself is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The close button of a {@link MessageDialog2}, its only button: closes the dialog. */
class DialogButtonListener implements ActionListener {
    final MessageDialog2 dialog;

    DialogButtonListener(MessageDialog2 dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.dispose();
    }
}
