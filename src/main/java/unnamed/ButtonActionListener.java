/*
 * Sends a ParameterDialog button press either to close the dialog or to submit it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The buttons of a ParameterDialog: the cancel button closes it, the other submits it. */
class ButtonActionListener implements ActionListener {
    final ParameterDialog owner;

    ButtonActionListener(ParameterDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        // Any command isCancel rejects is submitted, so every button except cancel acts as submit.
        if (ParameterDialog.isCancel(event.getActionCommand())) {
            owner.dialog.dispose();
        } else {
            owner.submit();
        }
    }
}
