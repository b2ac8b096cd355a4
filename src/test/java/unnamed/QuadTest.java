/*
 * Formats block bounds with BoundsFormat into a 16-character index line, parses them back with
 * Quad, and checks that FileIndexCache records a stored entry's length in bytes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The cache index stores each block's bounds as 16 characters and reads them back. */
class QuadTest {
    @Test
    void readsBackTheBoundsItsIndexLineHolds() {
        String line = BoundsFormat.format(1200, 37, 74, 4096);
        assertEquals(16, line.length());
        // With no newline inside it, the bounds fit on a single line of the index file.
        assertTrue(line.indexOf('\n') < 0);
        Quad block = new Quad(line);
        assertEquals(new Quad(1200, 37, 74, 4096), block);
        assertEquals(1200, block.offset);
        assertEquals(37, block.length);
        assertEquals(74, block.capacity);
        assertEquals(4096, block.indexPosition);
        assertTrue(block.isValid());
    }

    @Test
    void aNegativeBoundIsInvalid() {
        // A length of -1 makes isValid return false.
        assertFalse(new Quad(BoundsFormat.format(0, -1, 10, 0)).isValid());
    }

    @Test
    void aStoredEntryIsBoundedByItsBytesNotItsCharacters(@TempDir Path dir) throws Exception {
        File index = dir.resolve("index").toFile(), data = dir.resolve("data").toFile();
        // The value is 7 characters long, but é and 世 take more than one byte each once encoded,
        // so its byte count is larger than its character count.
        assertEquals(null, FileIndexCache.storeContentAt(index, data, "", "k", "h\u00e9llo \u4e16"));
        // The third line of the index holds this entry's bounds.
        Quad block = new Quad(Files.readAllLines(index.toPath()).get(2));
        // The recorded length must equal the data file's size in bytes.
        assertEquals(data.length(), block.length);
    }
}
