/*
 * On any property change, ends blank painting, repaints, scrolls to the pending caret and reruns
 * the search. The fourth flag is true only when search terms exist and are non-empty.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OwnerPropertyListener implements PropertyChangeListener {

	final NavigableHtmlPane owner;

	OwnerPropertyListener(NavigableHtmlPane argo) {
	owner = argo;
	}

	public void propertyChange(PropertyChangeEvent argEvent) {
		
			owner.paintBlank= false;
			owner.repaint();
			owner.scrollToOffset(owner.pendingCaret);
			owner.searchAndSelect(true, false, false,
					owner.searchTerms != null && owner.searchTerms.size() > 0, false);
		}
	

}
