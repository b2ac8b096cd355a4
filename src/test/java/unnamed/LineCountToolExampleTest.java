/*
 * Compiles the README's example tool into a temporary folder, loads it with ToolLoader, builds its
 * menu with ToolMenuBuilder and drives it through a recording Context that implements the window's
 * ActionContext and Conditions. Clicking the menu item must hand Context.executeCommand a wc -l
 * command on the active file, labelled with the tool's name. The PostExecAction handed back is
 * then run on the event thread while a timer closes and records any dialog it opens. The steps
 * must come in order: conditions are applied before the menu is read, and the action exists only
 * after the click.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solsavo.FileData;
import solsavo.Language;
import solsavo.Tool;
import solsavo.tool.ActionContext;
import solsavo.tool.Conditions;
import solsavo.tool.PostExecAction;

/**
 * The example tool of the README, put in a tool folder, is found by the tool
 * loader, listed in its menu, and run with the action context of the window.
 */
class LineCountToolExampleTest {
    /**
     * JUnit makes a fresh empty folder for each test, and it is the only tool folder given to the
     * loader, so the one class compiled into it is the only tool found.
     */
    @TempDir
    Path tools;

    /** The window's context: records the command the tool asks it to run. */
    static class Context implements ActionContext, Conditions {
        final FileData file;
        final List<String> commands = new ArrayList<>();
        String labels;
        PostExecAction action;
        /**
         * A null file leaves getActiveFile null, which is how the last step hides the menu;
         * otherwise the FileData returns the given file and no languages.
         */
        Context(File f) {
            file = f == null ? null : new FileData() {
                public File getFile() { return f; }
                public Language[] getLanguages() { return new Language[0]; }
            };
        }
        public FileData getActiveFile() { return file; }
        public List getActiveClassFiles() { return List.of(); }
        public FileData[] getProjectFiles() { return new FileData[0]; }
        public List getProjectClassAndJarFiles() { return List.of(); }
        public boolean isInProject() { return false; }
        public Frame getDialogParent() { return null; }
        /**
         * Only the command, labels and action are kept; the last call wins, so the action run
         * later is the one from the item click.
         */
        public void executeCommand(String command, String dir, String header, String tail,
                String labels, PostExecAction action) {
            commands.add(command);
            this.labels = labels;
            this.action = action;
        }
    }

    @Test
    void exampleToolIsFoundListedAndRun() throws Exception {
        // The test classpath lets the example compile against the program's tool interfaces; a
        // nonzero rc means compile errors, which go to standard error.
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", tools.toString(),
                "-cp", System.getProperty("java.class.path"),
                Paths.get("examples/tool/LineCountTool.java").toString());
        assertEquals(0, rc);
        List<String[]> reported = new ArrayList<>();
        // Load problems are collected in reported, which the size assertion prints in its message,
        // so a failed load shows why.
        List found = new ToolLoader(reported::add, List.of(tools.toString())).getTools();
        assertEquals(1, found.size(), "reported: " + reported);

        Context context = new Context(new File("README.md"));
        // The supplier always returns the same context, so the command the item runs lands in
        // context.commands.
        ToolMenuBuilder builder = new ToolMenuBuilder((Tool) found.get(0), () -> context);
        builder.applyConditions(context);
        assertTrue(builder.getMenu().isVisible());
        JMenuItem item = (JMenuItem) builder.getMenu().getMenuComponent(0);
        item.doClick();
        assertEquals(1, context.commands.size());
        assertTrue(context.commands.get(0).startsWith("wc -l"));
        assertTrue(context.commands.get(0).contains("README.md"));
        // RunController.startSession reads the labels as the session's label (label.equals)
        assertEquals("Line Count", context.labels);

        // the ended command's message has the tool's name as its title
        List<String> titles = new ArrayList<>();
        // Every 50 ms on the event thread, this disposes any visible JDialog and keeps its title;
        // a modal dialog keeps dispatching events, so the timer still fires while execute below
        // waits on one.
        Timer closer = new Timer(50, e -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isVisible()) {
                    titles.add(((JDialog) w).getTitle());
                    w.dispose();
                }
        });
        closer.start();
        // invokeAndWait returns only once execute does, that is after the timer has closed the
        // dialog it showed.
        SwingUtilities.invokeAndWait(() -> context.action.execute(context, true, 0, false));
        closer.stop();
        assertEquals(List.of("Line Count"), titles);

        // without an active file the tool's item and menu are hidden
        builder.applyConditions(new Context(null));
        assertFalse(builder.getMenu().isVisible());
    }
}
