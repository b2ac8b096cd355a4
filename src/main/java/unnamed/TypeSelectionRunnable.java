/*
 * Keeps a list of type selections and the current selection and, when run, passes both to
 * updateProviders on the listener's owner.
 */
package unnamed;

import java.util.List;

class TypeSelectionRunnable implements Runnable {
   final List typeSelections;
   final TypedItem selection;
   final TreeEventListener listener;

   TypeSelectionRunnable(TreeEventListener listener, List typeSelections, TypedItem selection) {
      this.listener = listener;
      this.typeSelections = typeSelections;
      this.selection = selection;
   }

   public void run() {
      this.listener.owner.updateProviders(this.typeSelections, this.selection);
   }
}
