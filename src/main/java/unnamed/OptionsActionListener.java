/*
 * Only the event's source is passed on, so MethodInvokeDialog.optionChanged decides from the
 * component that fired what the event means.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens to the invoke dialog's option boxes, its display choice and its buttons. */
class OptionsActionListener implements ActionListener {
    final MethodInvokeDialog dialog;

    OptionsActionListener(MethodInvokeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.optionChanged(event.getSource());
    }
}
