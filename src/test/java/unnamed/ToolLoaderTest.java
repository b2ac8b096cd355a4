/*
 * Compiles small classes at test time into a temporary tool folder and builds a ToolLoader over
 * it, collecting every report the loader makes through its line callback. The first test sorts
 * four unsuitable classes into reported ones and silently skipped ones. The second packs a
 * packaged tool into a jar and lists an unreadable jar before it. It then checks that the loader
 * reports the unreadable entry and still returns the tool.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Classes in a tool folder that are no tools: one without the (ToolCreateData) constructor and
 * one whose constructor fails are reported; one that opts out, and one that is no Tool, are
 * left out silently.
 */
class ToolLoaderTest {
    @TempDir
    Path tools;

    /**
     * Each class is compiled with the test's class path so it can refer to the program's tool
     * types; a nonzero compiler result fails the test before the loader runs.
     */
    private void compile(String name, String body) throws Exception {
        Path src = Files.createTempDirectory("tool-src").resolve(name + ".java");
        Files.writeString(src, "public class " + name + " {\n" + body + "\n}\n");
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", tools.toString(),
                "-cp", System.getProperty("java.class.path"), src.toString());
        assertEquals(0, rc);
    }

    @Test
    void failingClassesAreReportedAndOptOutsSkipped() throws Exception {
        // The parameter list every tool constructor must take; NoCtor is compiled without it.
        String ctor = "(solsavo.tool.ToolCreateData d)";
        compile("NoCtor", "");
        compile("Fails", "public Fails" + ctor + " { throw new IllegalStateException(\"broken\"); }");
        // Throwing PluginOptOut from the constructor is how a class asks to be skipped without a
        // report.
        compile("OptsOut", "public OptsOut" + ctor + " { throw new solsavo.PluginOptOut(); }");
        // NotATool has the constructor but does not implement the Tool interface.
        compile("NotATool", "public NotATool" + ctor + " { }");

        List<String> reports = new ArrayList<>();
        // Each report arrives as an array of lines, joined here into one string so its text can be
        // searched.
        ToolLoader loader = new ToolLoader(lines -> reports.add(String.join("", lines)), List.of(tools.toString()));
        assertTrue(loader.getTools().isEmpty());
        // The reports are put into the failure message so a failed check shows what was reported.
        assertEquals(2, reports.size(), "" + reports);
        assertTrue(reports.stream().anyMatch(r -> r.contains("NoCtor")), "" + reports);
        assertTrue(reports.stream().anyMatch(r -> r.contains("Fails") && r.contains("broken")), "" + reports);
        assertFalse(reports.stream().anyMatch(r -> r.contains("OptsOut") || r.contains("NotATool")));
    }

    /**
     * A tool folder entry may also be an archive; a tool in a package is loaded by its full name;
     * an archive that cannot be read is reported and the other entries still load.
     */
    @Test
    void toolsInAnArchiveAreFound() throws Exception {
        Path src = Files.createTempDirectory("tool-src").resolve("JarTool.java");
        Files.writeString(src, "package acme;\npublic class JarTool implements solsavo.Tool {\n"
                + " public JarTool(solsavo.tool.ToolCreateData d) { }\n"
                + " public String getMenuName() { return \"Jar\"; }\n"
                + " public solsavo.tool.ToolAction[] getToolActions() { return new solsavo.tool.ToolAction[0]; }\n"
                + " public void applyConditions(solsavo.tool.Conditions c) { }\n}\n");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", tools.toString(),
                "-cp", System.getProperty("java.class.path"), src.toString()));
        Path jar = tools.resolve("tools.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            // The class goes into the jar under its package path, acme/JarTool.class, matching its
            // full name.
            out.putNextEntry(new ZipEntry("acme/JarTool.class"));
            out.write(Files.readAllBytes(tools.resolve("acme/JarTool.class")));
            out.closeEntry();
        }
        // A text file with a jar name, listed first, so the good archive after it must still load.
        Path broken = Files.writeString(tools.resolve("broken.jar"), "not an archive");
        List<String> reports = new ArrayList<>();
        List found = new ToolLoader(lines -> reports.add(String.join("", lines)),
                List.of(broken.toString(), jar.toString())).getTools();
        assertEquals(1, found.size(), "" + reports);
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).contains(broken.toString()), reports.get(0));
        assertEquals("Jar", ((solsavo.Tool) found.get(0)).getMenuName());
    }
}
