/*
 * Makes the chosen viewer entry the selected child of the provider panel's view model.
 * Deselections are ignored, and so is any event raised while the panel is updating its renderers.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemSelectionListener implements ItemListener
{

   ItemSelectionListener(ProviderPanel providerpanel)
   {
      panel = providerpanel;
   }

   public void itemStateChanged(ItemEvent itemevent)
   {
      if (itemevent.getStateChange() != ItemEvent.SELECTED)
         return;
      if (panel.updatingRenderers)
         return;
      ViewerEntry2 viewerentry2 = (ViewerEntry2)itemevent.getItem();
      panel.viewModel.setSelectedChild(viewerentry2);
   }

   final ProviderPanel panel;
}
