/*
 * Passes item events to the owning panel's onItemSelected callback. Only SELECTED state changes
 * are forwarded; deselections are dropped.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// Inner class ItemSelectListener inside ChoicePanel
class ItemSelectListener implements ItemListener {
	final ChoicePanel target;

	ItemSelectListener(ChoicePanel targetPanel) {
		target = targetPanel;
	}

	public void itemStateChanged(ItemEvent event) {
		if (event.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		target.onItemSelected();
	}
}
