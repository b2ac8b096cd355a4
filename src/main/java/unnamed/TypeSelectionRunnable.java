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
      ProviderPanel.access$000(this.listener.owner, this.typeSelections, this.selection);
   }
}
