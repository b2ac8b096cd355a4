/*
 * Runnable that, when run, builds a ScopeDialog for a value node from the variable's name and
 * scope, places it at the stored location and shows it. Nothing is created until run is called.
 */
package unnamed;

import java.awt.Point;

class ShowFrameTask implements Runnable {
   final DebugController controller;
   final ValueNode node;
   final ViewerVariable variable;
   final Point location;
   
   ShowFrameTask(DebugController controller, ValueNode node, ViewerVariable variable, Point location) {
      this.controller = controller;
      this.node = node;
      this.variable = variable;
      this.location = location;
   }
   @Override
   public void run() {
      ScopeDialog sdiag = new ScopeDialog(
         controller, node, variable.getName(), null, variable.getScope());
      sdiag.setLocation(location);
      sdiag.setVisible(true);
   }
}
