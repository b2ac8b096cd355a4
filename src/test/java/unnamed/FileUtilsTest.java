/*
 * Writes a 5000-byte file with FileUtils.writeFile and expects compareFileContents to return null
 * while the bytes agree. It then changes one byte and expects a message that ends with that byte's
 * offset.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A saved file is read back and compared with the editor's bytes; a difference names its offset. */
class FileUtilsTest {
	@TempDir
	File dir;

	@Test
	void theSaveCheckNamesTheOffsetOfTheFirstDifference() {
		byte[] data = new byte[5000];
		Arrays.fill(data, (byte) 'a');
		File file = new File(dir, "Saved.java");
		assertTrue(FileUtils.writeFile(file, data, data.length, false, false, null));
		assertNull(FileUtils.compareFileContents(file, data, data.length));
		// Only the memory copy changes; the file still holds 'a' at index 4500, so that index is
		// the first difference.
		data[4500] = 'b';
		assertTrue(FileUtils.compareFileContents(file, data, data.length).endsWith("4500"));
	}
}
