package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ComboItemListener2 implements ItemListener {
	final FileChooserPanel2 chooser;
	ComboItemListener2(FileChooserPanel2 chooser1)
	{
		chooser = chooser1;
	}
	public void itemStateChanged(ItemEvent evt)
	{
		if(evt.getStateChange() != ItemEvent.SELECTED) return;
		chooser.fileComparator.setSortIndex(((JComboBox)evt.getSource()).getSelectedIndex());
		chooser.reload();
	}
}
