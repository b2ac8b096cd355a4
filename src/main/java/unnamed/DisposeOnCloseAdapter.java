/*
 * When the scope dialog's window is closing, disposes it, closes its value tree and then tells the
 * debug view listener to select the dialog's expression, in that order.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseAdapter extends WindowAdapter {
   final DebugViewListener listener;
   final ScopeDialog dialog;

   DisposeOnCloseAdapter(ScopeDialog dialog, DebugViewListener listener) {
      this.dialog = dialog;
      this.listener = listener;
   }

   @Override
   public void windowClosing(WindowEvent event) {
      this.dialog.dispose();
      this.dialog.valueTree.close();
      this.listener.select(this.dialog.expression);
   }
}
