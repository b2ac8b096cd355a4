/*
 * When the combo box selects an entry, passes that entry's index to the file browser's comparator
 * as its mode and reloads the listing.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ComboItemListener2 implements ItemListener {
	final FileBrowserPanel chooser;
	ComboItemListener2(FileBrowserPanel chooser1)
	{
		chooser = chooser1;
	}
	public void itemStateChanged(ItemEvent evt)
	{
		// The deselect event of the old entry is ignored, so one change of choice causes one
		// reload.
		if(evt.getStateChange() != ItemEvent.SELECTED) return;
		chooser.fileComparator.setMode(((JComboBox)evt.getSource()).getSelectedIndex());
		chooser.reload();
	}
}
