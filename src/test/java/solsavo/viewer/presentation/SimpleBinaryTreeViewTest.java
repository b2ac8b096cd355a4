package solsavo.viewer.presentation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.Value;
import unnamed.AnimationUpdate;
import solsavo.viewer.presentation.SimpleLinkedListViewTest.V;

/** The tree view's rows (values are the in-test stand-ins of SimpleLinkedListViewTest). */
class SimpleBinaryTreeViewTest {
    /** A tree view over fields root, left and right, with d as its dummy node. */
    private static SimpleBinaryTreeView treeView(V d) {
        SimpleBinaryTreeView view = new SimpleBinaryTreeView(1) {
            public String getNodeType() { return "Node"; }
            public Value getDummyNode(Value v, DebugContext dc) { return d; }
            public Value getRoot(Value v, DebugContext dc) throws ViewerException { return v.getFieldValue(dc, "root"); }
            public Value getLeft(Value p, Value c, DebugContext dc) throws ViewerException { return c.getFieldValue(dc, "left"); }
            public Value getRight(Value p, Value c, DebugContext dc) throws ViewerException { return c.getFieldValue(dc, "right"); }
            public Value getNodeValue(Value p, Value c, int i, DebugContext dc) throws ViewerException { return c.getFieldValue(dc, "item"); }
            public void getInfo(ViewerInfo info) { }
        };
        view.build(SimpleLinkedListViewTest.INIT);
        return view;
    }

    @Test
    void theDummyNodeGoesBelowTheTreeRowOnly() throws Exception {
        // root r with left child l; both point to the dummy d; local x is a node of its own
        V d = V.obj(), l = V.obj(), r = V.obj(), tree = V.obj();
        V x = new V(null, false) { public boolean isInstanceOf(DebugContext c, String t) { return true; } };
        l.fields.put("left", d); l.fields.put("right", d);
        r.fields.put("left", l); r.fields.put("right", d);
        x.fields.put("left", d);
        tree.fields.put("root", r);
        SimpleBinaryTreeView view = treeView(d);
        LocalVariable local = (LocalVariable) Proxy.newProxyInstance(LocalVariable.class.getClassLoader(),
                new Class[] { LocalVariable.class }, (p, m, a) -> m.getName().equals("getName") ? "x" : null);
        DebugContext dc = (DebugContext) Proxy.newProxyInstance(DebugContext.class.getClassLoader(),
                new Class[] { DebugContext.class }, (p, m, a) -> m.getName().equals("getLocalVariables")
                        ? new LocalVariable[] { local } : m.getName().equals("getValue") ? x
                        : m.invoke(SimpleLinkedListViewTest.DC, a));
        // the tree row: two levels and the dummy below them; x's row: one level
        assertArrayEquals(new int[] { 3, 1 },
                (int[]) view.buildStructure(tree, new AnimationUpdate(true), dc).rowDimension());
    }

    @Test
    void aTreeWhoseRootIsTheDummyNodeIsBuilt() throws Exception {
        // an empty tree that uses a sentinel: the root is the dummy node itself
        V d = V.obj(), tree = V.obj();
        tree.fields.put("root", d);
        SimpleBinaryTreeView view = treeView(d);
        assertArrayEquals(new int[] { 0 },
                (int[]) view.buildStructure(tree, new AnimationUpdate(true), SimpleLinkedListViewTest.DC).rowDimension());
    }
}
