/*
 * Forwards hyperlink events to the owning pane's handleLink, but only when a link is activated;
 * hover enter and exit events are dropped.
 */
package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkHandler implements HyperlinkListener {
	final NavigableHtmlPane owner;
	HyperlinkHandler(NavigableHtmlPane owner) {
		this.owner = owner;
	}

	public void hyperlinkUpdate(HyperlinkEvent event) {
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			owner.handleLink(event);
	}
}
