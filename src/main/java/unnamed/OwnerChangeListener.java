/*
 * Makes the owning options panel reapply its color settings on every change event, without looking
 * at the event's source or contents.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OwnerChangeListener implements ChangeListener {
	final ArrayTypeOptionsPanel owner;
	OwnerChangeListener(ArrayTypeOptionsPanel owner) {
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent event) {
		owner.applyColorSettings();
	}
}
