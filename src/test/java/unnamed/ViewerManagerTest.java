/*
 * Compiles viewer classes into a plug-in folder, one subfolder per type key. It checks that
 * findViewerClasses walks the keys it is given in order and returns each viewer class once.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Viewer plug-ins are found by the type keys the debugger builds for a value's type. */
class ViewerManagerTest {
    @TempDir
    Path plugins;

    private void compileViewer(String key, String pkg, String name) throws Exception {
        // A viewer here needs only a public constructor taking ViewerCreateData, and the package
        // is optional.
        Path src = Files.createTempDirectory("viewer-src").resolve(name + ".java");
        Files.writeString(src, (pkg.isEmpty() ? "" : "package " + pkg + ";\n")
                + "public class " + name + " {\n"
                + "  public " + name + "(solsavo.viewer.ViewerCreateData d) {}\n}\n");
        // The subfolder's name is the type key the viewer is found under, here a class name or *.
        Path out = Files.createDirectories(plugins.resolve(key));
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.toString(),
                "-cp", System.getProperty("java.class.path"), src.toString());
        assertEquals(0, rc);
    }

    @Test
    void findsTheViewersOfEachKeyOnceInKeyOrder() throws Exception {
        compileViewer("java.util.AbstractList", "demo", "ListViewer");
        compileViewer("*", "", "AnyViewer");
        ViewerManager manager = new ViewerManager(List.of(plugins.toString()));

        // ArrayList has no folder and gives nothing, AbstractList gives ListViewer, and the
        // repeated * adds AnyViewer only once.
        List found = manager.findViewerClasses(Arrays.asList("java.util.ArrayList", "java.util.AbstractList", "*", "*"));
        List names = new ArrayList();
        for (Object c : found) {
            names.add(((Class) c).getName());
        }
        assertEquals(List.of("demo.ListViewer", "AnyViewer"), names);
        // A key with no folder, and no * in the list, gives an empty list.
        assertTrue(manager.findViewerClasses(List.of("java.lang.String")).isEmpty());
    }
}
