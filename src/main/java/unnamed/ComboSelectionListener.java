/*
 * Remembers the order chosen in a dialog's combo box in a static field shared by every
 * MethodInvokeDialog, then refreshes that dialog's method list.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboSelectionListener implements ItemListener {
   final MethodInvokeDialog dialog;

   ComboSelectionListener(MethodInvokeDialog d) {
    dialog = d;
   }

   public void itemStateChanged(ItemEvent event) {
    // Value 1 is ItemEvent.SELECTED, so deselection events are ignored.
    if (event.getStateChange() != 1) return;
    MethodInvokeDialog.lastOrderIndex = dialog.orderCombo.getSelectedIndex();
    dialog.refreshMethodList();
   }
}
