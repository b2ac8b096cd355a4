/*
 * Tests JarBuilder.buildJar, which returns null on success and a message otherwise. Each entry is
 * named by the file's path after the root prefix passed in, which ends with the separator. The
 * tests open the written jar to check entry names, sizes and the Main-Class attribute.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jar export writes the chosen files below the root, with the main class in the manifest. */
class JarBuilderTest {
	@TempDir
	Path dir;

	@Test
	void writesTheFilesBelowTheRootAndTheMainClass() throws Exception {
		Path root = Files.createDirectories(dir.resolve("src"));
		Path a = Files.writeString(Files.createDirectories(root.resolve("p")).resolve("A.class"), "A");
		Path b = Files.writeString(root.resolve("B.txt"), "BB");
		File jar = dir.resolve("out.jar").toFile();
		// The prefix includes the trailing separator, so the rest of each path is the entry name,
		// as in p/A.class.
		String rootPath = root.toFile().getAbsolutePath() + File.separator;
		assertNull(JarBuilder.buildJar(jar, Arrays.asList(a.toFile(), b.toFile()), rootPath, "p.A"));
		try (JarFile jf = new JarFile(jar)) {
			assertEquals("p.A", jf.getManifest().getMainAttributes().getValue("Main-Class"));
			// The sizes 1 and 2 are the lengths of "A" and "BB".
			assertEquals(1, jf.getEntry("p/A.class").getSize());
			assertEquals(2, jf.getEntry("B.txt").getSize());
		}
	}

	/** The dialog hands on its generated list and the added files together; a file in both goes in once. */
	@Test
	void aFileInBothListsIsWrittenOnce() throws Exception {
		Path a = Files.writeString(dir.resolve("A.class"), "A");
		File jar = dir.resolve("out.jar").toFile();
		// Two distinct File objects for one absolute path, as when a file is in both lists; the
		// jar must hold A.class only once.
		assertNull(JarBuilder.buildJar(jar, Arrays.asList(a.toFile(), new File(a.toFile().getAbsolutePath())),
				dir.toFile().getAbsolutePath() + File.separator, null));
		try (JarFile jf = new JarFile(jar)) {
			assertEquals(1, jf.getEntry("A.class").getSize());
		}
	}

	@Test
	void aMissingFileGivesAMessageAndNoJar() {
		File jar = dir.resolve("out.jar").toFile();
		File missing = dir.resolve("gone.class").toFile();
		// A missing input yields a message, and no partial jar is left behind.
		assertNotNull(JarBuilder.buildJar(jar, Arrays.asList(missing), dir.toString() + File.separator, null));
		assertFalse(jar.exists());
	}
}
