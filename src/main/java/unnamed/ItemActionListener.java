package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemActionListener implements ActionListener {
   final DebugViewListener debugListener;
   final ExpressionWatch model;
   final String itemName;
   final ScopeDialog this$0;

   ItemActionListener(ScopeDialog d, DebugViewListener dl, ExpressionWatch tm, String key) {
    this$0 = d;
    debugListener = dl;
    model = tm;
    itemName = key;
   }

   public void actionPerformed(ActionEvent event) {
    debugListener.showValueMenu(this$0.getContentPane(), model.getValueAndType(), itemName);
   }
}
