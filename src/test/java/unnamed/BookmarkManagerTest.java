/*
 * Writes session files into a temporary settings directory and builds a BookmarkManager over it,
 * with a listener that records every menu update. The test then checks the entry names found and
 * the single menu update that flush delivers.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The named sessions (bookmarks) the main window saved in the settings directory, with the
 * '*'-and-escaped-name header ActionManager.confirmSave writes, are found again at the next
 * start, once each, sorted by name, and handed to the window's menu; other files are left out.
 * (Saving a new one stops at the empty temp-file prefix of NewFileDialog.java:98.)
 */
class BookmarkManagerTest {
    @TempDir
    Path dir;

    /**
     * The name goes through StringUtil.escape, and the reader must undo that escaping: s2's name
     * must come back with its newline.
     */
    private void session(String file, String name) throws Exception {
        Files.writeString(dir.resolve(file), "*" + StringUtil.escape(name) + "\nu\n");
    }

    @Test
    void savedSessionsAreListedByNameInTheMenu() throws Exception {
        session("s1", "beta");
        session("s2", "Alpha\nline");
        // s3 repeats s1's name, yet beta must be listed only once.
        session("s3", "beta");
        // A file without the '*' header and a subdirectory, neither of which may be listed.
        Files.writeString(dir.resolve("settings"), "u\n");
        Files.createDirectory(dir.resolve("sub"));

        List<NamedFile[]> menus = new ArrayList<>();
        BookmarkManager manager = new BookmarkManager(new FileChooserListener() {
            public boolean confirmSave(String n, File f, boolean a, boolean r, boolean l) { return false; }
            public void onFileChosen(File f) { }
            public void onSelectionChanged(NamedFile[] entries) { menus.add(entries); }
        }, dir.toFile());

        String[] names = Arrays.stream(manager.getEntries()).map(NamedFile::getName).toArray(String[]::new);
        // Alpha comes first whether the names are compared case-sensitively ('A' before 'b') or
        // case-insensitively.
        assertArrayEquals(new String[] { "Alpha\nline", "beta" }, names);
        // flush must deliver exactly one menu update, carrying both entries.
        manager.flush();
        assertEquals(1, menus.size());
        assertEquals(2, menus.get(0).length);
    }
}
