/*
 * Handles actions from the help browser's file chooser. For one command it resolves the selected
 * file, turns its absolute path into a URL and asks the browser to load it, dismissing the chooser
 * when the load succeeds. A wait cursor is shown during the load, and a malformed URL is reported
 * in an error dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

class OpenFileListener4
    implements ActionListener
{
    final HelpBrowser browser;
    private static String[] strings = { decode(toChars("")), decode(toChars("")),
	    decode(toChars("")) };

    OpenFileListener4(HelpBrowser helpBrowser)
    {
	browser = helpBrowser;
    }

    public void actionPerformed(ActionEvent e)
    {
	if (e.getActionCommand().equals(strings[0])) {
		File file = ShortcutResolver.resolveFile(browser.fileChooser.getSelectedFile());
		if (file == null) {
			// Resolution can yield null; then nothing happens and no wait cursor is shown.
			return;
		}
		WaitCursor.showWait();
		URL url = null;
		try {
			String s = file.getAbsolutePath();
			// Backslashes become forward slashes so that a Windows path forms a valid URL path.
			url = new URL(strings[1], "", s.replace('\\', '/'));
			if (browser.loadPage(url)) {
				browser.fileChooser.dismiss(false);
			}
		} catch (MalformedURLException ex) {
			String s1 = strings[2] + ex.getMessage();
			MessageDialog.showError(browser, s1);
		}
		// Runs after both a load and a reported MalformedURLException.
		WaitCursor.hideWait();
	}
    }

    // First step of decoding a string constant.
    private static char[] toChars(String s)
    {
	char[] chars = s.toCharArray();
	if (chars.length == 1) {
		chars[0] ^= 0x32;
	}
	return chars;
    }

    // Second step of decoding a string constant.
    private static String decode(char[] chars)
    {
	for (int i = 0; i < chars.length; i++) {
		int key;
		switch (i % 5) {
		case 0:
			key = 39;
			break;
		case 1:
			key = 28;
			break;
		case 2:
			key = 90;
			break;
		case 3:
			key = 117;
			break;
		default:
			key = 50;
			break;
		}
		chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }
}
