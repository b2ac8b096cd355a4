/*
 * Keeps the help browser's back and forward buttons enabled only while the pane that raised the
 * event reports history in that direction.
 */
package unnamed;

class ButtonStateListener implements StateListener {
	final HelpBrowser browser;
	ButtonStateListener(HelpBrowser browser1)
	{
		browser = browser1;
	}
	public void stateChanged(GraphEvent evt)
	{
		NavigableHtmlPane g = evt.getGraph();
		browser.backButton.setEnabled(g.canGoBack());
		browser.forwardButton.setEnabled(g.canGoForward());
	}
}
