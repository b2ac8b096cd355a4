/*
 * Opens the debug value menu for one named item in a ScopeDialog. The watch model is asked for its
 * value and type only when the action fires, so the menu gets the value current at that moment.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemActionListener implements ActionListener {
   final DebugViewListener debugListener;
   final ExpressionWatch model;
   final String itemName;
   final ScopeDialog dialog;

   ItemActionListener(ScopeDialog d, DebugViewListener dl, ExpressionWatch tm, String key) {
    dialog = d;
    debugListener = dl;
    model = tm;
    itemName = key;
   }

   public void actionPerformed(ActionEvent event) {
    debugListener.showValueMenu(dialog.getContentPane(), model.getValueAndType(), itemName);
   }
}
