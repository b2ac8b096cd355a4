/*
 * Runnable that builds a scope dialog for an object node's info with the given description, places
 * it relative to the action manager instance and shows it.
 */
package unnamed;

class DescriptionDialogTask implements Runnable
{

   DescriptionDialogTask(DebugController debugcontroller, ObjectValueNode objectvaluenode, String s)
   {
      controller = debugcontroller;
      node = objectvaluenode;
      description = s;
   }

   public void run()
   {
      ScopeDialog valuedialog = new ScopeDialog(controller, node.info, null, description, null);
      valuedialog.setLocationRelativeTo(ActionManager.getInstance());
      valuedialog.setVisible(true);
   }

   final ObjectValueNode node;
   final String description;
   final DebugController controller;
}
