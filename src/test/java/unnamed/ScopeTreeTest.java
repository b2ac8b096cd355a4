/*
 * Tests two paths through ScopeTree. The first is pathKey, which turns a tree path into the
 * expression a watch uses. The second is the refresh after a step: the tree hands its debug
 * listener a node through setFlag and then shows the rows that listener added, once the Swing
 * event queue has run.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * A watch made from a row of the value tree watches the expression the path names: each row's
 * name qualified by the row above it (fields with a dot, array elements without), a static
 * field by its class.
 */
class ScopeTreeTest {
    /**
     * Every row gets the prefix Target, but only a qualified row uses it; any other row is joined
     * to the row above.
     */
    private static RootTreeNode row(RootTreeNode parent, String text, boolean qualified) {
        DebugValueInfo info = new DebugValueInfo();
        info.setText(text);
        info.setPrefix("Target");
        info.setQualified(qualified);
        return new RootTreeNode(info, parent, true, true);
    }

    @Test
    void aPathNamesTheExpressionOfItsValue() {
        RootTreeNode root = new RootTreeNode(null, null, true, true);
        RootTreeNode self = row(root, "this", false);
        RootTreeNode arr = row(self, "arr", false);
        RootTreeNode element = row(arr, "[2]", false);
        // The root has no value and adds nothing, so the key is this, then .arr, then [2] joined
        // without a dot.
        assertEquals("this.arr[2]", ScopeTree.pathKey(new TreePath(new Object[] {root, self, arr, element})));

        RootTreeNode counter = row(self, "counter", true);
        RootTreeNode field = row(counter, "value", false);
        // The qualified row restarts the expression at its prefix, so this drops out:
        // Target.counter, then .value.
        assertEquals("Target.counter.value", ScopeTree.pathKey(new TreePath(new Object[] {root, self, counter, field})));
    }

    @Test
    void aStepShowsTheRowsTheDebuggerReadAgain() throws Exception {
        ValueListener3[] step = new ValueListener3[1];
        // The proxy records the listener the tree registers and answers every other call with
        // null.
        DebugViewListener debugger = (DebugViewListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DebugViewListener.class}, (proxy, call, args) -> {
                    if (call.getName().equals("addValueListener3")) {
                        step[0] = (ValueListener3) args[0];
                    } else if (call.getName().equals("setFlag")) {
                        // the debugger reads the rows below the node it is handed again: a new local shows
                        ((TreeItem) args[0]).addChild("b", false, true);
                    }
                    return null;
                });
        ScopeTree tree = new ScopeTree(true, false, false);
        RootTreeNode root = new RootTreeNode("frame", null, true, true);
        root.addChild("a", false, true);
        tree.setRootNode(root);
        tree.setDataHandler(debugger);
        tree.expandRow(0);
        assertEquals(2, tree.getRowCount());

        assertNotNull(step[0]);
        // A step is reported through the recorded listener; the empty task run with invokeAndWait
        // waits until the event queue has handled the refresh before the rows are counted.
        step[0].valueChanged(null);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(3, tree.getRowCount());
        assertEquals("b", ((TreeItem) tree.getPathForRow(2).getLastPathComponent()).getUserObject());
    }
}
