/*
 * Runnable that loads a given URL into the help browser's HTML pane, passing null and false for
 * the other loadAndHighlight arguments.
 */
package unnamed;

import java.net.URL;

class OpenUrlTask implements Runnable {
    final URL startUrl;
    final HelpBrowser browser;

    OpenUrlTask(HelpBrowser browser, URL startURL) {
        this.browser = browser;
        this.startUrl = startURL;
    }

    public void run() {
        this.browser.htmlPane.loadAndHighlight(this.startUrl, null, false);
    }
}
