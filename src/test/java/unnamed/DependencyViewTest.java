/*
 * Checks where DependencyView.resolveSourceFile puts the class output folder relative to a source
 * folder and its package.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

/** Where the diagram and the project's clean/compile look for the class files of a source folder. */
class DependencyViewTest {
	@Test
	void theOutputFolderGoesBetweenTheRootAndThePackagePath() {
		File dir = new File("/w/src/com/x");
		// /w/src/com/x ends with com/x, the path of com.x, so gen is placed after /w/src.
		assertEquals(new File("/w/src/gen/com/x"), DependencyView.resolveSourceFile(dir, "com.x", "gen"));
		// a folder that is not the package's gets the output folder at its end
		assertEquals(new File("/w/src/com/x/gen"), DependencyView.resolveSourceFile(dir, "org.y", "gen"));
		// An empty output folder leaves the folder as it is.
		assertEquals(dir, DependencyView.resolveSourceFile(dir, "com.x", ""));
	}
}
