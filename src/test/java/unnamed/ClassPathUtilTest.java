/*
 * Builds a real source tree in a temporary folder and also hand-made paths, then checks
 * ClassPathUtil's path arithmetic. It reads the package a file declares and strips a package or a
 * class name off the tail of a folder. It also maps a class and a resource name to a path relative
 * to the package. Paths are joined with File.separator so the expected strings hold on any
 * platform.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The source root of a file is its directory less the package the file declares. */
class ClassPathUtilTest {
	@TempDir
	Path dir;

	@Test
	void theSourceRootDropsTheDeclaredPackage() throws Exception {
		Path pkg = Files.createDirectories(dir.resolve("src/com/acme"));
		Path file = pkg.resolve("Tool.java");
		// a non-ASCII comment: the file has more bytes than characters
		Files.write(file, "// caf\u00e9\npackage com.acme;\nclass Tool {}\n".getBytes(StandardCharsets.UTF_8));
		assertEquals("com.acme", ClassPathUtil.readText(file.toString()));
		// Tool.java lies in src/com/acme and declares com.acme, so both segments come off and the
		// absolute path of src is left.
		assertEquals(dir.resolve("src").toFile().getAbsolutePath(), ClassPathUtil.sourceRoot(file.toFile()));
	}

	@Test
	void aPackageThatIsNotTheDirectoryTailLeavesTheDirectory() {
		String d = File.separator + "x" + File.separator + "com" + File.separator + "other";
		assertEquals(d, ClassPathUtil.stripPackage(d, "com.acme"));
		// The folder ends with com/other, the package of com.other.Main, so both are removed and
		// only the separator and x remain.
		assertEquals(File.separator + "x", ClassPathUtil.stripClassName(d, "com.other.Main"));
	}

	@Test
	void aResourceOfAnInnerClassLiesInTheOuterClassPackage() {
		assertEquals("com" + File.separator + "acme" + File.separator + "icon.png",
				ClassPathUtil.toResourcePath("com.acme.Tool$Inner", "icon.png"));
		assertEquals("icon.png", ClassPathUtil.toResourcePath("Tool", "icon.png"));
	}
}
