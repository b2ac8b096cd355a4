/*
 * Tests the help browser's HTML kit and its navigable page pane. The first test reads markup
 * straight into a kit document and checks that script and noframes text are dropped while
 * paragraphs stay. The second writes two linked pages to a temporary folder and drives the pane on
 * the event thread through onEdt. It polls with awaitPage because pages load in the background,
 * follows a link, then walks back and forward through the history.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The help browser's page pane: its HTML reading, its links and its history. */
class HelpPageTest {
    @TempDir
    Path dir;

    @Test
    void helpPagesAreReadWithoutTheirScripts() throws Exception {
        CustomHtmlEditorKit kit = new CustomHtmlEditorKit();
        Document doc = kit.createDefaultDocument();
        kit.read(new StringReader("<html><body><p>Loops</p><script>alert('x')</script>"
                + "<noframes>no frames</noframes><p>repeat</p></body></html>"), doc, 0);
        String text = doc.getText(0, doc.getLength());
        assertTrue(text.contains("Loops") && text.contains("repeat"), text);
        assertFalse(text.contains("alert") || text.contains("no frames"), text);
    }

    @Test
    void aLinkOpensItsPageAndBackAndForwardReturn() throws Exception {
        URL first = page("first.html", "<html><body><a href=\"second.html\">next</a></body></html>");
        URL second = page("second.html", "<html><body>second</body></html>");
        NavigableHtmlPane[] holder = new NavigableHtmlPane[1];
        onEdt(() -> {
            holder[0] = new NavigableHtmlPane(true);
            holder[0].setPage(first);
        });
        NavigableHtmlPane pane = holder[0];
        awaitPage(pane, first);
        // An ACTIVATED event carrying the second page's URL stands for a click on the link.
        onEdt(() -> pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, second)));
        awaitPage(pane, second);
        assertTrue(pane.canGoBack());
        onEdt(pane::goBack);
        awaitPage(pane, first);
        assertTrue(pane.canGoForward());
        onEdt(pane::goForward);
        awaitPage(pane, second);
        // After moving forward to the newest page, no forward entry is left.
        assertFalse(pane.canGoForward());
    }

    interface EdtStep {
        void run() throws Exception;
    }

    private static void onEdt(EdtStep step) throws Exception {
        // invokeAndWait runs the step on the event thread and waits for it. A checked exception
        // from the step is rethrown as an AssertionError, which reaches the test as a failure.
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The pane loads a page in the background and shows it once read. */
    private static void awaitPage(NavigableHtmlPane pane, URL expected) throws Exception {
        URL[] shown = new URL[1];
        // Up to 100 tries 20 ms apart, about two seconds, with each read of getPage done on the
        // event thread. If the page never shows, assertEquals reports the last page seen.
        for (int i = 0; i < 100; i++) {
            onEdt(() -> shown[0] = pane.getPage());
            if (expected.equals(shown[0])) {
                return;
            }
            Thread.sleep(20);
        }
        assertEquals(expected, shown[0]);
    }

    private URL page(String name, String html) throws Exception {
        Path file = dir.resolve(name);
        Files.writeString(file, html);
        // A file URL, so the relative href "second.html" resolves inside the same temporary
        // folder.
        return file.toUri().toURL();
    }
}
