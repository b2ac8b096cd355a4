/*
 * Refreshes the run configuration dialog's lists when an item becomes selected; deselect events
 * are dropped, so each change refreshes only once.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DelegatingItemListener implements ItemListener
{

   DelegatingItemListener(RunConfigDialog runconfigdialog)
   {
      dialog = runconfigdialog;
   }

   public void itemStateChanged(ItemEvent itemevent)
   {
      if (itemevent.getStateChange() != ItemEvent.SELECTED)
         return;
      dialog.refreshLists();
   }

   final RunConfigDialog dialog;
}
