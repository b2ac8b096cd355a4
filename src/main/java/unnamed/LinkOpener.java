/*
 * Opens a help link. On each link event it resolves the page and anchor against the browser's home
 * URL and loads the result with the event's title highlighted.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

class LinkOpener
implements LinkListener
{
    final HelpBrowser browser;
    
    LinkOpener(final HelpBrowser browser) {
        this.browser = browser;
    }
    
    @Override
    public void changed(final LinkEvent linkEvent) {
        try {
            // If the combined URL is malformed, the exception is caught below and the event is
            // ignored.
            final URL url = new URL(this.browser.homeUrl, linkEvent.getPage() + "#" + linkEvent.getAnchor());
            this.browser.htmlPane.loadAndHighlight(url, java.util.Collections.singletonList(linkEvent.getTitle()), false);
        }
        catch (MalformedURLException ex) {}
    }
}
