/*
 * Turns the text of the help browser's search field into a page address when the field fires an
 * action: the text is tried as a URL on its own, then with a fixed prefix in front, and the result
 * goes to loadPage.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

class UrlFieldListener implements ActionListener {

    final HelpBrowser browser;
    /**
     * Text put in front of the field content when that content is not a valid URL by itself; built
     * once at class load.
     */
    private static String prefix = fromXorChars(toXorChars(""));

    UrlFieldListener(HelpBrowser browser) {
        this.browser = browser;
    }

    public void actionPerformed(ActionEvent e) {
        URL url = null;

        String text = browser.searchField.getText();
        try {
            // A malformed address leaves url null, which sends control to the prefixed attempt.
            url = new URL(text);
        } catch (MalformedURLException ex) {
        }

        // Fall back to the text with a prefix when it is not a full URL.
        if (url == null) {
            try {
                url = new URL(prefix + text);
            } catch (MalformedURLException ex) {
            }
        }

        // If both attempts fail, loadPage is called with null.
        browser.loadPage(url);
    }
    /**
     * Only single-character input gets the extra XOR before fromXorChars.
     */
    private static char[] toXorChars(String s) {
        char[] temp = s.toCharArray();
        if (temp.length == 1) {
            temp[0] ^= 0x18;
        }
        return temp;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String fromXorChars(char[] temp) {
        int n = temp.length;
        for (int i = 0; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 24;
                    break;
            }
            temp[i] ^= key;
        }
        // Works in place on the array and interns the result.
        return new String(temp).intern();
    }
}
