/*
 * Holds a command name, its arguments, an expandable flag and a parent component, and on selection
 * runs that command through the listener with the method-invoke dialog's default callback.
 * Clearing does nothing.
 */
package unnamed;

import java.awt.Component;

class DeferredLoad implements SelectionHandler3
{

   public DeferredLoad(String s, String as[], boolean flag, Component component)
   {
      name = s;
      names = as;
      expandable = flag;
      parentComponent = component;
   }

   public void setSelection(DebugViewListener debugviewlistener)
   {
      debugviewlistener.runCommand(name, names, expandable, MethodInvokeDialog.defaultCallback, parentComponent);
   }

   public void clearSelection()
   {
   }

   private String name;
   private String names[];
   private boolean expandable;
   private Component parentComponent;
}
