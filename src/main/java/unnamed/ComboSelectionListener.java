package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboSelectionListener implements ItemListener {
   final MethodInvokeDialog this$0;

   ComboSelectionListener(MethodInvokeDialog d) {
    this$0 = d;
   }

   public void itemStateChanged(ItemEvent event) {
    if (event.getStateChange() != 1) return;
    MethodInvokeDialog.lastOrderIndex = this$0.orderCombo.getSelectedIndex();
    this$0.refreshMethodList();
   }
}
