package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Stores the selected index of a combo box in the debug panel.
 */
class ComboSelectionTracker implements ItemListener {
	
	final DebugPanel debugPanel;
	final SettingsDialog3 dialog;
	
	ComboSelectionTracker(SettingsDialog3 dialog, DebugPanel debugPanel) {
		this.dialog = dialog;
		this.debugPanel = debugPanel;
	}
	
	@Override
	public void itemStateChanged(ItemEvent ie) {
	   if (ie.getStateChange() != ItemEvent.SELECTED)
		   return;

	   debugPanel.mode = ((JComboBox)ie.getSource()).getSelectedIndex();
	}
}
