/*
 * Drives three presentation views (binary tree, array and hash table) through the same sequence:
 * build with the shared init data, createGui, pack into a JFrame, update with a holder around a V
 * value and the shared debug context, then configure and paint through show. Each test then reads
 * either the node rectangles the view computed or the painted pixels. The checks compare positions
 * against each other rather than exact coordinates, so spacing can change without breaking them.
 * Each frame is disposed at the end of its test.
 */
package solsavo.viewer.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.swing.JFrame;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;
import unnamed.AnimationUpdate;
import unnamed.ValueDataHolder;
import solsavo.viewer.presentation.SimpleLinkedListViewTest.V;

/**
 * The tree, array and hash table bases lay out what their subclass finds in the
 * value (values are the in-test stand-ins of SimpleLinkedListViewTest).
 */
class OtherViewsTest {
    /**
     * Makes a labeled object whose toString gives t; node items are such boxes, so a node's text
     * is its label.
     */
    static V box(String t) { V v = V.obj(); v.text = t; return v; }
    /**
     * Stores only the children that are given; a missing child is never put in the map, so
     * getFieldValue returns a fresh null V for it.
     */
    static V node(String t, V l, V r) { V n = V.obj(); n.fields.put("item", box(t)); if (l != null) n.fields.put("left", l); if (r != null) n.fields.put("right", r); return n; }

    /**
     * configure lays the view out, and the empty invokeAndWait waits for work already queued on
     * the Swing thread. The panel is then sized to its preferred size and painted once into an
     * offscreen image. The preferred size is returned.
     */
    static Dimension show(PresentationView view, JPanel panel, String name) throws Exception {
        view.configure();
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        Dimension d = panel.getPreferredSize();
        panel.setSize(d);
        // Math.max keeps the image at least 1 by 1, because a BufferedImage cannot have a zero
        // width or height.
        BufferedImage image = new BufferedImage(Math.max(1,d.width), Math.max(1,d.height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics(); panel.paint(g); g.dispose();
        return d;
    }

    @Test
    void tree() throws Exception {
        // Reads the tree by field name: root from the holder's value, and left, right and item
        // from each node; the parent argument p is not used.
        SimpleBinaryTreeView view = new SimpleBinaryTreeView(1) {
            public Value getRoot(Value v, DebugContext dc) throws ViewerException { return v.getFieldValue(dc, "root"); }
            public Value getLeft(Value p, Value c, DebugContext dc) throws ViewerException { return c.getFieldValue(dc, "left"); }
            public Value getRight(Value p, Value c, DebugContext dc) throws ViewerException { return c.getFieldValue(dc, "right"); }
            public Value getNodeValue(Value p, Value c, int i, DebugContext dc) throws ViewerException { return c.getFieldValue(dc, "item"); }
            public void getInfo(ViewerInfo info) { }
        };
        V tree = V.obj();
        // 5 is the root, with left child 3 (whose left child is 1) and right child 8 (whose right
        // child is 9). In order this gives 1, 3, 5, 8, 9; by depth it gives 5, then 3 and 8, then
        // 1 and 9.
        V one = node("1", null, null), three = node("3", one, null), nine = node("9", null, null), eight = node("8", null, nine);
        V five = node("5", three, eight);
        tree.fields.put("root", five);
        view.build(SimpleLinkedListViewTest.INIT);
        JPanel panel = view.createGui();
        JFrame f = new JFrame(); f.add(panel); f.pack();
        view.update(new ValueDataHolder(tree, null, null), new AnimationUpdate(true), SimpleLinkedListViewTest.DC);
        Dimension d = show(view, panel, "tree");
        assertTrue(d.width > 50 && d.height > 50, "" + d);
        // left children left of and below their parent, right children right of and below it
        java.util.Map<Value, java.awt.Rectangle> at = new java.util.HashMap<>();
        // Rectangles are keyed by node Value. V keeps Object's identity equals and hashCode, so
        // lookups must use the very V instances built above.
        for (java.util.Iterator<NodeData> it = view.state.getCurrentData().getNodeIterator(); it.hasNext();) {
            NodeData nd = it.next();
            at.put(nd.getNode(), view.getNodeRect(nd, view.state));
        }
        // Centres must strictly increase along the in-order sequence, which holds only when every
        // left subtree lies left of its parent and every right subtree lies right of it.
        V[] inOrder = { one, three, five, eight, nine };
        for (int i = 1; i < inOrder.length; i++)
            assertTrue(at.get(inOrder[i - 1]).getCenterX() < at.get(inOrder[i]).getCenterX(), "in order: " + at);
        assertTrue(at.get(five).y < at.get(three).y && at.get(three).y < at.get(one).y, "by depth: " + at);
        // Equal depth must give an equal y: 3 and 8 are both children of the root, and 1 and 9 are
        // both grandchildren.
        assertEquals(at.get(three).y, at.get(eight).y);
        assertEquals(at.get(one).y, at.get(nine).y);
        f.dispose();
    }

    @Test
    void array() throws Exception {
        // Four elements e0 to e3. The holder's value is ignored, and each getValue call makes a
        // new box.
        SimplePresentationArrayView view = new SimplePresentationArrayView() {
            public int getSize(Value v, DebugContext dc) { return 4; }
            public Value getValue(Value v, int i, DebugContext dc) { return box("e" + i); }
            public String getViewName() { return "a"; }
            public int getPriority() { return 1; }
            public void getInfo(ViewerInfo info) { }
        };
        view.build(SimpleLinkedListViewTest.INIT);
        JPanel panel = view.createGui();
        JFrame f = new JFrame(); f.add(panel); f.pack();
        view.update(new ValueDataHolder(V.obj(), null, null), new AnimationUpdate(true), SimpleLinkedListViewTest.DC);
        Dimension d = show(view, panel, "array");
        assertTrue(d.width > d.height, "" + d);

        // a press on the third of the four elements selects it: its cell gets the red outline
        int x = d.width * 5 / 8, y = d.height / 2;
        // x = 5/8 of the width is the middle of the third of four equal slices (4/8 to 6/8). The
        // listeners are called directly, so no event queue is involved.
        java.awt.event.MouseEvent press = new java.awt.event.MouseEvent(panel, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false);
        for (java.awt.event.MouseListener l : panel.getMouseListeners())
            l.mousePressed(press);
        BufferedImage image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics(); panel.paint(g); g.dispose();
        // min and max track the leftmost and rightmost columns that hold exactly the selection
        // colour. They start inverted, so finding no match leaves max below min and fails the
        // check.
        int min = d.width, max = -1;
        for (int i = 0; i < d.width; i++)
            for (int j = 0; j < d.height; j++)
                if (image.getRGB(i, j) == new java.awt.Color(0xc8, 0, 0).getRGB()) { min = Math.min(min, i); max = Math.max(max, i); }
        // The outline's horizontal centre must lie within an eighth of the width of x, that is
        // within half a cell. For example, with width 400 and x = 250, an outline spanning 200 to
        // 300 has its centre at 250.
        assertTrue(max > min && Math.abs((min + max) / 2 - x) < d.width / 8, min + ".." + max + " around " + x);
        f.dispose();
    }

    @Test
    void hash() throws Exception {
        // There are three buckets, read as fields b0 to b2, and the chains are linked through
        // next.
        SimpleLinkedHashView view = new SimpleLinkedHashView(1, true, false) {
            public int getElementCount(Value v, DebugContext dc) { return 3; }
            public Value getElement(Value v, int i, DebugContext dc) throws ViewerException { return v.getFieldValue(dc, "b" + i); }
            public Value getNextNode(Value v, Value n, DebugContext dc) throws ViewerException { return n.getFieldValue(dc, "next"); }
            public Value getNodeValue(Value v, Value n, int i, DebugContext dc) throws ViewerException { return n.getFieldValue(dc, "item"); }
            public void getInfo(ViewerInfo info) { }
        };
        V table = V.obj();
        V a = node("a", null, null); V b = node("b", null, null); a.fields.put("next", b);
        // Bucket 0 holds a then b. There is no b1 field, so bucket 1 reads as a null V. Bucket 2
        // holds c alone.
        table.fields.put("b0", a); table.fields.put("b2", node("c", null, null));
        view.build(SimpleLinkedListViewTest.INIT);
        JPanel panel = view.createGui();
        JFrame f = new JFrame(); f.add(panel); f.pack();
        view.update(new ValueDataHolder(table, null, null), new AnimationUpdate(true), SimpleLinkedListViewTest.DC);
        Dimension d = show(view, panel, "hash");
        // a chain stays at its bucket: b follows a in bucket 0, c heads bucket 2
        java.util.Map<String, java.awt.Rectangle> at = new java.util.HashMap<>();
        // Rectangles are keyed by getText(0), which the checks below expect to be a, b and c.
        for (java.util.Iterator<NodeData> it = view.state.getCurrentData().getNodeIterator(); it.hasNext();) {
            NodeData nd = it.next();
            at.put(nd.getText(0), view.getNodeRect(nd, view.state));
        }
        // The same x and non-overlapping y ranges put b in a's column, one above the other in
        // either order.
        assertEquals(at.get("a").x, at.get("b").x, "" + at);
        assertTrue(at.get("b").y + at.get("b").height <= at.get("a").y || at.get("a").y + at.get("a").height <= at.get("b").y, "" + at);
        // c must share a's row and lie at least two of a's widths to its right, so the empty
        // bucket 1 still takes up room between them.
        assertEquals(at.get("a").y, at.get("c").y, "" + at);
        assertTrue(at.get("c").x >= at.get("a").x + 2 * at.get("a").width, "" + at);
        assertTrue(d.width > 20 && d.height > 20, "" + d);
        f.dispose();
    }
}
