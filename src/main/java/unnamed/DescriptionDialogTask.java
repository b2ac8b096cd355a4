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
      ValueDialog valuedialog = new ValueDialog(controller, node.title, null, description, null);
      valuedialog.setLocationRelativeTo(ActionManager.getInstance());
      valuedialog.setVisible(true);
   }

   final ObjectValueNode node;
   final String description;
   final DebugController controller;
}
