/*
 * Builds a HelpPane over an index page in a temporary folder and follows one entry from the filter
 * field to the link event it fires.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The help browser's index tab: the entries of an index page, filtered, open their page. */
class HelpPaneTest {
    @TempDir
    Path dir;

    @Test
    void choosingAnEntryOpensItsPageAtItsAnchor() throws Exception {
        File index = dir.resolve("index.html").toFile();
        // Two links share the text "loop" and count as a single entry, so the list starts with 2
        // entries: loop and class.
        Files.writeString(index.toPath(), "<html><body><a href=\"lang.html#loop\">loop</a>"
                + " <a href=\"ref.html#loop\">loop</a> <a href=\"types.html#class\">class</a></body></html>");
        HelpPane pane = new HelpPane(new PageSource(index.toURI().toURL()));
        List<LinkEvent> opened = new ArrayList<>();
        pane.addLinkListener(opened::add);
        assertEquals(2, pane.entryList.getModel().getSize());

        ((JTextField) pane.getComponent(0)).setText("cla");
        assertEquals(1, pane.entryList.getModel().getSize());
        // Selecting the entry fires exactly one link event, for types.html at anchor "class", and
        // the selection is cleared afterwards.
        pane.entryList.setSelectedIndex(0);

        assertEquals(1, opened.size());
        assertEquals("types.html", opened.get(0).getPage());
        assertEquals("class", opened.get(0).getAnchor());
        assertEquals(-1, pane.entryList.getSelectedIndex());
    }
}
