/*
 * On a combo box selection, runs the chosen item's text through the debug panel's token parser and
 * shows the result in the settings dialog's first label.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ComboSelectionListener2 implements ItemListener
{

   ComboSelectionListener2(SettingsDialog3 settingsdialog3, DebugPanel debugpanel)
   {
      dialog = settingsdialog3;
      panel = debugpanel;
   }

   public void itemStateChanged(ItemEvent itemevent)
   {
      // Deselect events are ignored, so each change of selection updates the label only once.
      if (itemevent.getStateChange() != ItemEvent.SELECTED)
         return;
      Object obj = ((JComboBox)itemevent.getSource()).getSelectedItem();
      String s = panel.parseTokens(obj.toString(), false);
      SettingsDialog3.getFirstLabel(dialog).setText(s);
   }

   final DebugPanel panel;
   final SettingsDialog3 dialog;
}
