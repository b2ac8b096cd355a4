/*
 * Compiles small sources into a temporary directory with the JDK's system compiler and hands the
 * class files to ClassFileScanner. The tests read a class name, follow subclass links across files
 * given in any order, and check that a file that is not a class file gives no name.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The class links of the dependency diagram, read from class files compiled here. */
class ClassFileScannerTest {
	@TempDir
	Path dir;

	/**
	 * dir is on the class path, so later sources can extend classes compiled earlier. Every source
	 * is in package p, which is why the result is p/Name.class. A nonzero javac exit fails the
	 * test.
	 */
	private File compile(String name, String source) throws Exception {
		Path src = dir.resolve(name + ".java");
		Files.writeString(src, source);
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		assertEquals(0, javac.run(null, null, null, "-cp", dir.toString(), "-d", dir.toString(), src.toString()));
		return dir.resolve("p").resolve(name + ".class").toFile();
	}

	@Test
	void readsTheClassNameOfAClassFile() throws Exception {
		// A lambda and a string concatenation put method handle and invokedynamic entries in the pool.
		File a = compile("A", "package p; public class A extends Thread { Object f(int x) { Runnable r = () -> {}; return \"a\" + x + r; } }");
		// The name comes back in slash-separated internal form, as p/A.
		assertEquals("p/A", ClassFileScanner.readClassName(a, null, null, true));
	}

	@Test
	void findsTheSubclassesOfAClassAcrossFiles() throws Exception {
		File base = compile("Base", "package p; public class Base {}");
		File a = compile("A", "package p; public class A extends Base {}");
		File b = compile("B", "package p; public class B extends A {}");
		File other = compile("Other", "package p; public class Other {}");
		// B comes before A, so B is only found by following the chain once A is known.
		List files = new ArrayList(Arrays.asList(b, other, a, base));
		// Targets are given with dots. The result holds only subclasses, direct and indirect, and
		// never p.Base itself or the unrelated Other.
		List found = ClassFileScanner.resolveDependencies(files, Collections.singletonList("p.Base"));
		// Sorted, so the check does not depend on the order in which classes were found.
		Collections.sort(found);
		assertEquals(Arrays.asList("p.A", "p.B"), found);
	}

	@Test
	void aFileThatIsNoClassFileGivesNoName() throws Exception {
		Path text = dir.resolve("x.class");
		Files.writeString(text, "not a class file");
		// A text file named with .class gives null rather than an exception.
		assertNull(ClassFileScanner.readClassName(text.toFile(), null, null, false));
	}
}
