/*
 * Runs the find-in-files thread directly on temporary files and collects the messages it posts.
 * search starts a FileCheckThread on the files, waits for it, checks that the queue was released,
 * and then drains the queue into a list of targets. Each test builds its automaton with
 * PatternUtil, either from escaped text with a case flag or from a regex, and compares the hit
 * lines and the summary lines.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Find in files below ActionManager.searchFiles (which needs Settings): the thread it starts, with
 * the automaton and arguments searchFiles builds. The hidden separators of a result line are empty,
 * so a hit reads file + line + column + end line + end column + the line's text.
 */
class FileCheckThreadTest {
    @TempDir
    Path dir;

    private File write(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text).toFile();
    }

    private static List<String> search(List<File> files, boolean alternate, Automaton automaton, int limit) throws Exception {
        MessageQueue queue = new MessageQueue();
        // A fresh ArrayList goes to the thread, so the caller's List.of is never handed on.
        FileCheckThread thread = new FileCheckThread(new ArrayList<>(files), alternate, automaton, limit, queue, "", 1);
        thread.start();
        // The join is bounded at five seconds, so a search that never ends fails the assertion
        // below instead of blocking the run.
        thread.join(5000);
        assertTrue(queue.active, "the search finished and released its queue");
        List<String> out = new ArrayList<>();
        // poll returns null once the queue is empty, which ends the loop.
        for (CommandTarget t; (t = queue.poll()) != null; ) out.add(t.target);
        return out;
    }

    /** Mode 0, case off: the text is escaped, so "a.b" matches "A.B" but not "axb". */
    @Test
    void plainTextSearchIgnoringCaseReportsFileAndLine() throws Exception {
        File hit = write("hit.txt", "x\nA.B here\naxb\n");
        File miss = write("miss.txt", "nothing\n");
        Automaton automaton = PatternUtil.parseAt(PatternParser.escape("a.b"), PatternParser.IGNORE_CASE);
        List<String> out = search(List.of(hit, miss), false, automaton, 0);
        // the hit, then the summary: 2 files read, 1 folder, 1 match
        assertEquals(List.of(hit.getAbsolutePath() + "2123A.B here\n", "\n", "211"), out);
    }

    /** Mode 1 (RegexMatcher): where each hit is, the case flag and the per-file limit. */
    @Test
    void regexSearchKeepsCaseUnlessToldAndStopsAtTheLimit() throws Exception {
        File f = write("r.txt", "Foo1\nid foo1 foo22\n");
        Automaton exact = PatternUtil.parseAlt("fo+[0-9]+", 0);
        List<String> out = search(List.of(f), true, exact, 0);
        assertEquals(4, out.size());
        assertEquals(f.getAbsolutePath() + "2427id foo1 foo22\n", out.get(0));
        assertEquals("112", out.get(3), "1 file, 1 folder, 2 matches");
        // Flag 1 ignores case, so "Foo1" counts as well: 3 matches, and the summary reads "113".
        assertEquals("113", last(search(List.of(f), true, PatternUtil.parseAlt("fo+[0-9]+", 1), 0)));
        // a limit of 1: the second match ends the file with the limit message
        List<String> limited = search(List.of(f), true, exact, 1);
        // subList(1, 4) skips the single hit line. Next come the limit message "1", the separator
        // and the summary: 1 file, 1 folder, 1 match.
        assertEquals(List.of("1", "\n", "111"), limited.subList(1, 4));
    }

    private static String last(List<String> out) {
        return out.get(out.size() - 1);
    }
}
