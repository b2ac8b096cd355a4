/*
 * Loads the URL of each activated hyperlink into the help browser's HTML pane; entered and exited
 * events, and frame hyperlink events, are ignored.
 */
package unnamed;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Passes activated hyperlinks, except frame events,
 * to the pane of a <code>HelpBrowser</code>.
 */
class HyperlinkHandler3 implements HyperlinkListener {
    final HelpBrowser owner;

    HyperlinkHandler3(HelpBrowser browser) {
        this.owner = browser;
    }

    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // Links aimed at HTML frames are not loaded into the pane.
            if (event instanceof HTMLFrameHyperlinkEvent) {
                return;
            }
            // getURL can return null when the link could not be turned into a URL.
            URL ref = event.getURL();
            owner.htmlPane.loadAndHighlight(ref, null, false);
        }
    }
}
