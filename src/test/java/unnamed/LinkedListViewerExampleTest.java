/*
 * Compiles the README's example viewer into a plugins subfolder named java.util.LinkedList, lets
 * ViewerManager find it for that class name, creates it through its ViewerCreateData constructor
 * and feeds it a three-element list made by SimpleLinkedListViewTest. The view's calls follow the
 * order build, createGui, update, configure, and the panel sits in a packed frame before the
 * update. The assertion then reads the panel's preferred size to tell a row of nodes from a
 * column.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solsavo.Viewer;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.presentation.PresentationView;
import solsavo.viewer.presentation.SimpleLinkedListViewTest;

/**
 * The example viewer of the README, installed as a user installs it, is found
 * for java.util.LinkedList, created as the debugger creates viewers, and lays
 * out the list it is given.
 */
class LinkedListViewerExampleTest {
    @TempDir
    Path plugins;

    @Test
    void exampleViewerIsFoundCreatedAndLaysOutTheList() throws Exception {
        // The viewer is compiled into a folder named after the class it shows, the same name
        // findViewerClasses is asked for below.
        Path out = Files.createDirectories(plugins.resolve("java.util.LinkedList"));
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.toString(),
                "-cp", System.getProperty("java.class.path"),
                Paths.get("examples/viewer/LinkedListViewer.java").toString());
        assertEquals(0, rc);

        // The asserted size of 1 means the compiled class comes back once, even though both the
        // exact name and * are asked for.
        List found = new ViewerManager(List.of(plugins.toString()))
                .findViewerClasses(List.of("java.util.LinkedList", "*"));
        assertEquals(1, found.size());
        // The constructor is looked up by its ViewerCreateData parameter and called reflectively,
        // the way viewers are created.
        Constructor c = ((Class) found.get(0)).getConstructor(ViewerCreateData.class);
        Viewer viewer = (Viewer) c.newInstance(new ViewerData(false, null, SimpleLinkedListViewTest.DC));

        // a java.util.LinkedList of three elements: first, and nodes with item, next and prev
        SimpleLinkedListViewTest.V list = SimpleLinkedListViewTest.list(4, 7, 9);
        PresentationView view = (PresentationView) viewer;
        view.build(SimpleLinkedListViewTest.INIT);
        JPanel panel = view.createGui();
        JFrame frame = new JFrame();
        frame.add(panel);
        frame.pack();
        view.update(new ValueDataHolder(list, null, null), new AnimationUpdate(true), SimpleLinkedListViewTest.DC);
        view.configure();
        // Three nodes side by side must make the width exceed one and a half times the height: a
        // 300 by 100 panel passes, a stacked 100 by 300 one fails.
        assertTrue(panel.getPreferredSize().width > 3 * panel.getPreferredSize().height / 2,
                "three nodes in a row: " + panel.getPreferredSize());
        frame.dispose();
    }
}
