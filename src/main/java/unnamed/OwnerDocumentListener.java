/*
 * Makes the owning HelpPane refresh whenever text is inserted or removed; attribute-only changes
 * are ignored.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class OwnerDocumentListener implements DocumentListener {
	
	final HelpPane owner;
	OwnerDocumentListener(HelpPane argo) {
		owner=argo;
	}
	public void changedUpdate(DocumentEvent event) {
	}

	public void insertUpdate(DocumentEvent event) {
		owner.refresh();
	}

	public void removeUpdate(DocumentEvent event) {
		owner.refresh();
	}

}
