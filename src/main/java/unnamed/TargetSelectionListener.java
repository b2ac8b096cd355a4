/*
 * A combo box change fires a DESELECTED event for the old item and a SELECTED one for the new
 * item. Only the second refreshes, so the method list is built once per change.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** A new target type in the method-invoke dialog changes which methods apply: list them again. */
class TargetSelectionListener implements ItemListener {
    final MethodInvokeDialog dialog;

    TargetSelectionListener(MethodInvokeDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        dialog.refreshMethodList();
    }
}
