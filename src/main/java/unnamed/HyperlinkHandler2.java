/*
 * Tracks the mouse over links in a help browser. Entering a link shows its target in the browser's
 * status area and records that text against the editor pane in the browser's weak cache. Leaving a
 * link clears the status and drops the cache entry, and other event types are ignored.
 */
package unnamed;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkHandler2 implements HyperlinkListener
{
	final HelpBrowser browser;

	HyperlinkHandler2(HelpBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent event)
	{
		HyperlinkEvent.EventType eventType = event.getEventType();

		if(eventType == HyperlinkEvent.EventType.ENTERED)
		{
			URL url = event.getURL();
			String urlString;
			
			// When an event carries no URL object, the raw link description is shown after a fixed
			// prefix.
			if(url == null)
			{
				urlString = prefix + event.getDescription();
			}
			else
			{
				urlString = url.toString();
			}

			browser.setStatus(urlString);

			NavigableHtmlPane editorPane = HelpBrowser.editorPaneOf(event);
			// The cache changes only when the event maps to a pane, but the status is updated
			// either way.
			if(editorPane != null)
			{
				// Add to cache
				browser.weakCache.put(editorPane, urlString);
			}
		}
		else if(eventType == HyperlinkEvent.EventType.EXITED)
		{
			browser.clearStatus();

			NavigableHtmlPane editorPane = HelpBrowser.editorPaneOf(event);
			if(editorPane != null)
			{
				// Remove from cache
				browser.weakCache.remove(editorPane);
			}
		}
	}

	private static char[] toXorChars(String input)
	{
		char[] carr = input.toCharArray();
		if(carr.length == 1) carr[0] ^= 'S'; // ^ 83
		return carr;
	}

	private static String xorDecode(char[] carr)
	{
		int j = carr.length;
		for(int i = 0; j > i; i++)
		{
			carr[i] = (char)(carr[i] ^ (int)xorkey[i%5]);
		}
		return new String(carr).intern();
	}

	private static final int[] xorkey = new int[]{ 0x42, 0x7F, 0x64, 0x1F, 0x53 };
	private static String prefix = xorDecode(toXorChars(""));
}
