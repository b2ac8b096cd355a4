package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.WindowConstants;

/**
 * Instance of help dialog. Contains a browser.
 */

public final class HelpWindow {

    /** The dialog containing help information. */

    private static HelpBrowser window = null;

    // ---- Messages to display on error. ----

    /** Messages to display. */

    private static String[] messages = { decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")) };

    // ---- Constructor. ----

    /**
     * Constructor prevents another class from creating an object.
     */

    private HelpWindow() {
    }

    // ---- Public methods. ----

    /**
     * Opens the given file in the help window. If the help window exists but is
     * hidden, the file is opened in that window.
     * 
     * @param file The file containing the HTML contents to be displayed.
     * @param recordHistory True if the page should be recorded in history.
     * @param relativeTo Parent for error messages.
     */

    public static void open(File file, boolean recordHistory,
            Component relativeTo) {
        if (!file.exists()) {
            MessageDialog.showError(relativeTo,
                    HelpWindow.messages[1]);
            return;
        }

        // Display the file's contents as an HTML page.

        try {
            openUrl(file.toURI().toURL(), recordHistory, relativeTo);
        } catch (MalformedURLException e) {
            MessageDialog.showError(relativeTo,
                    HelpWindow.messages[0] + e.getMessage());
            return;
        } catch (IllegalArgumentException e) {
            MessageDialog.showError(relativeTo,
                    HelpWindow.messages[0] + e.getMessage());
            return;
        }
    }

    /**
     * Opens the given URL in the help window. If the help window exists but is
     * hidden, the file is opened in that window.
     * 
     * @param urlString The URL containing the HTML to be displayed.
     * @param recordHistory True if the page should be recorded in history.
     * @param relativeTo Parent for error messages.
     */

    public static void openUrlString(String urlString, boolean recordHistory,
            Component relativeTo) {
        URL url;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            MessageDialog.showError(relativeTo,
                    HelpWindow.messages[0] + e.getMessage());
            return;
        }

        openUrl(url, recordHistory, relativeTo);
    }

    /**
     * Opens the given URL in the help window. If the help window exists but is
     * hidden, the file is opened in that window.
     * 
     * @param urlString The URL containing the HTML to be displayed.
     * @param recordHistory True if the page should be recorded in history.
     * @param relativeTo Parent for error messages.
     * @param useExternalBrowser True if the browser defined by the operating
     *            system should be used.
     */

    public static void openUrlStringWithBrowser(String urlString,
            boolean recordHistory, Component relativeTo,
            boolean useExternalBrowser) {
        URL url;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            MessageDialog.showError(relativeTo,
                    HelpWindow.messages[0] + e.getMessage());
            return;
        }

        openUrlWithBrowser(url, recordHistory, relativeTo, useExternalBrowser);
    }

    /**
     * Opens the given URL in the help window or the system browser, as set in
     * the main window.
     * 
     * @param url The URL containing the HTML to be displayed.
     * @param recordHistory True if the page should be recorded in history.
     * @param relativeTo Parent for error messages.
     */

    public static void openUrl(URL url, boolean recordHistory,
            Component relativeTo) {
        boolean system = ActionManager.getInstance().isBrowserPreferred();
        openUrlWithBrowser(url, recordHistory, relativeTo, system);
    }

    /**
     * Opens the given URL in the help window. If the help window exists but is
     * hidden, the file is opened in that window.
     * 
     * @param url The URL containing the HTML to be displayed.
     * @param recordHistory True if the page should be recorded in history.
     * @param relativeTo Parent for error messages.
     * @param useExternalBrowser True if the browser defined by the operating
     *            system should be tried first.
     */

    public static void openUrlWithBrowser(URL url, boolean recordHistory,
            Component relativeTo, boolean useExternalBrowser) {
        // Open URL in the operating system's preferred browser; on failure,
        // fall back to the help window.

        if (useExternalBrowser) {
            String command = null;
            try {
                command = url.toString();
                BrowserLauncher.openUrl(command);
                return;
            } catch (IOException e) {
                MessageDialog.showError(relativeTo, HelpWindow.messages[3]
                        + e.getMessage());
            }
        }

        // Load into existing window, or create new window.

        if (window != null) {
            if (recordHistory)
                window.loadPageAndRecord(url);
            else
                window.loadPage(url);
        }

        if (window == null) {
            try {
                window = new HelpBrowser(null, url, HelpWindow.messages[5],
                        HelpWindow.messages[7]);
                WindowIcons.setIcons(window, HelpWindow.messages[4]);
                window.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
                window.setTitle(HelpWindow.messages[2]);
            } catch (MalformedURLException e) {
                MessageDialog.showError(relativeTo, HelpWindow.messages[6]
                        + e.getMessage());
                return;
            }
        }

        window.setState(Frame.NORMAL);
        window.setVisible(true);
    }

    /**
     * Hides the help window. Does nothing if the window doesn't exist.
     */

    public static void close() {
        if (window != null)
            window.setVisible(false);
    }

    // Decoding of stored strings.

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
