/*
 * Checks SourceText.splitLines on mixed line ends and blank lines.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/** Path lists and run startup lines are one text, read back line by line: trimmed, blank lines dropped. */
class SourceTextTest {
    @Test
    void splitsTrimmedNonBlankLinesKeepingTheLastCharacter() {
        assertArrayEquals(new String[] { "/lib/a.jar", "b", "c" },
                SourceText.splitLines("/lib/a.jar\n   \n\t b \r\nc"));
        assertArrayEquals(new String[0], SourceText.splitLines(" \n"));
    }
}
