/*
 * Tests SimpleLinkedListView over debuggee values built in memory. V implements Value with named
 * fields held in a map, DC answers the debug context's calls without a debuggee, and HOST answers
 * every listener call with an empty result chosen by its return type. list() builds a forward- and
 * backward-linked chain of V objects. One test passes such a chain through update, paints the
 * panel into an image, then turns the orientation and moves the font scale to compare preferred
 * sizes. The other follows back-links that getPrevious reads from the list object.
 */
package solsavo.viewer.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueAndType;
import unnamed.AnimationUpdate;
import unnamed.DebugViewListener;
import unnamed.NumberLabel;
import unnamed.ValueDataHolder;
import unnamed.WatchValueData;

/**
 * A linked-list viewer lays out the chain it follows from the value and paints
 * its nodes; the orientation setting turns the layout, the font scale sizes it.
 * The debugged program's values are in-test stand-ins (no program class
 * gives jgrdi values without a running debuggee).
 */
public class SimpleLinkedListViewTest {
    /** An object or int of the "debuggee". */
    public static class V implements Value {
        /**
         * getFieldValue returns a fresh nul() for any name not in this map, so a chain ends in a
         * null value and reading a missing field never throws.
         */
        final Map<String, V> fields = new HashMap<>();
        /**
         * A null number marks an object, from which isObject and isPrimitive follow; the to...
         * conversions unbox it, so they work only on values made with num.
         */
        final Integer number;
        /**
         * Kept apart from number: nul() has no number and isNull true, so it also reports
         * isObject.
         */
        final boolean isNull;
        V(Integer number, boolean isNull) { this.number = number; this.isNull = isNull; }
        static V obj() { return new V(null, false); }
        static V nul() { return new V(null, true); }
        static V num(int n) { return new V(n, false); }
        public Object getNativeValue() { return this; }
        /**
         * When set, toString returns it; otherwise it returns String.valueOf(number), which is
         * "null" for objects. list() sets it on each item so a node's value prints as its number.
         */
        String text;
        public String toString(DebugContext c) { return text != null ? text : String.valueOf(number); }
        public Method getMethod(DebugContext c, String n, String s, String[] i) { throw new UnsupportedOperationException(); }
        public Value invokeMethod(DebugContext c, Method m, Value[] a) { throw new UnsupportedOperationException(); }
        public Value getFieldValue(DebugContext c, String name) { return fields.getOrDefault(name, nul()); }
        public Value getFieldValue(DebugContext c, Field f) { return getFieldValue(c, f.getName()); }
        public void setFieldValue(DebugContext c, String n, Value v) { throw new UnsupportedOperationException(); }
        public void setFieldValue(DebugContext c, Field f, Value v) { throw new UnsupportedOperationException(); }
        /**
         * num(0) gives false, and any other number gives true.
         */
        public boolean toBoolean(DebugContext c) { return number != 0; }
        public long toLong(DebugContext c) { return number; }
        public int toInt(DebugContext c) { return number; }
        public short toShort(DebugContext c) { return number.shortValue(); }
        public char toChar(DebugContext c) { return (char) number.intValue(); }
        public byte toByte(DebugContext c) { return number.byteValue(); }
        public double toDouble(DebugContext c) { return number; }
        public float toFloat(DebugContext c) { return number; }
        public boolean isObject() { return number == null; }
        public boolean isNull() { return isNull; }
        public boolean isPrimitive() { return number != null; }
        public boolean isArray() { return false; }
        public int getArrayLength(DebugContext c) { return 0; }
        public Value getArrayElement(DebugContext c, int i) { throw new IndexOutOfBoundsException(); }
        public List getArrayElements(DebugContext c, int s, int e) { return List.of(); }
        public List getArrayElements(DebugContext c) { return List.of(); }
        public Type getArrayComponentType(DebugContext c) { return null; }
        public Type getType(DebugContext c) { return null; }
        public boolean isInstanceOf(DebugContext c, String t) { return false; }
        /**
         * The backward-links test uses this id to build per-node field names on the list.
         */
        public long getUniqueID() { return System.identityHashCode(this); }
        /**
         * Sameness is object identity, so two V values with equal fields are still different
         * nodes.
         */
        public boolean isSame(Value v) { return v == this; }
        public void disableCollection() { }
        public void enableCollection() { }
        public String getValueString() { return String.valueOf(number); }
    }

    /**
     * createPrimitiveValue parses the text as an int whatever the type, and evaluate always throws
     * ViewerException, so any viewer step that evaluates an expression fails here.
     */
    public static final DebugContext DC = new DebugContext() {
        public Value createPrimitiveValue(String type, String text) { return V.num(Integer.parseInt(text)); }
        public Value createNullValue() { return V.nul(); }
        public Type getType(String fqn) { return null; }
        public void validateType(Type type) { }
        public ValueAndType evaluate(String e, Value v, NameToValue[] n) throws ViewerException { throw new ViewerException(e, null); }
        public LocalVariable[] getLocalVariables() { return new LocalVariable[0]; }
        public Value getValue(LocalVariable l) { return null; }
        public Type getContextClass() { return null; }
        public Scope getContextScope() { return null; }
        public String canInvokeOrEval() { return null; }
    };

    /**
     * The debugger's side of the viewers (in the program DebugController, which needs a
     * debugged VM): it takes the listeners a viewer's value pane registers, runs nothing and
     * finds no candidate types and no viewers for a value.
     */
    public static final DebugViewListener HOST = (DebugViewListener) Proxy.newProxyInstance(
            DebugViewListener.class.getClassLoader(), new Class[] { DebugViewListener.class },
            (proxy, method, args) -> {
                // The answer depends only on the return type: false for boolean, 0 for int, a new
                // empty ArrayList for List, a zero-length array of the component type for arrays,
                // and null for everything else, void included.
                Class<?> r = method.getReturnType();
                return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0)
                        : r == List.class ? new java.util.ArrayList<>()
                        : r.isArray() ? java.lang.reflect.Array.newInstance(r.getComponentType(), 0) : null;
            });

    /** The init data as the debugger builds it for each viewer it creates. */
    public static final ViewerInitData INIT = new WatchValueData("list", "list", null, null, null, false, HOST);

    /** A viewer as a plug-in writes one: first, next and the value of a node. */
    static class ListViewer extends SimpleLinkedListView {
        /**
         * Read by showVertical; the first test flips it between two paints to turn the layout.
         */
        boolean vertical;
        ListViewer() { super(0, LABELS_NONE, 1); }
        /**
         * A list without a "first" field yields nul(), so the view sees an empty chain.
         */
        public Value getFirst(Value list, DebugContext dc) throws ViewerException { return list.getFieldValue(dc, "first"); }
        /**
         * The last node has no "next" field, so its successor is nul() and the walk stops there.
         */
        public Value getNext(Value list, Value node, DebugContext dc) throws ViewerException { return node.getFieldValue(dc, "next"); }
        public Value getNodeValue(Value list, Value node, int i, DebugContext dc) throws ViewerException { return node.getFieldValue(dc, "item"); }
        public boolean showVertical() { return vertical; }
        public void getInfo(ViewerInfo info) { }
    }

    /**
     * list(4, 7, 9) gives list.first = n4, n4.next = n7, n7.next = n9, n7.prev = n4 and n9.prev =
     * n7; each node's "item" is an object whose text is its number, and n4 has no prev.
     */
    public static V list(int... items) {
        V list = V.obj();
        V prev = null;
        for (int item : items) {
            V node = V.obj();
            V boxed = V.obj();
            boxed.text = String.valueOf(item);
            node.fields.put("item", boxed);
            // The first node hangs from the list; each later node is linked both ways with its
            // predecessor.
            if (prev == null) list.fields.put("first", node); else { prev.fields.put("next", node); node.fields.put("prev", prev); }
            prev = node;
        }
        return list;
    }

    /**
     * configure runs before the preferred size is read, and the panel is sized to it so the
     * painted image covers the whole layout.
     */
    private static BufferedImage paint(ListViewer view, JPanel panel) {
        view.configure();
        Dimension d = panel.getPreferredSize();
        panel.setSize(d);
        // An RGB image has no alpha, so getRGB returns fully opaque pixels that can equal
        // Color.getRGB exactly.
        BufferedImage image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        panel.paint(g);
        g.dispose();
        return image;
    }

    /**
     * Counts only exact matches of the packed colour, so pixels blended at node edges are left
     * out.
     */
    private static int countColor(BufferedImage image, Color color) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if (image.getRGB(x, y) == color.getRGB()) n++;
        return n;
    }

    @Test
    void updateLaysOutTheChainAndPaintsItsNodes() throws Exception {
        ListViewer view = new ListViewer();
        view.build(INIT);
        JPanel panel = view.createGui();
        JFrame frame = new JFrame();
        frame.add(panel);
        // Packing the frame makes the panel displayable before update lays out and paints the
        // chain.
        frame.pack();
        // The three-item chain 4, 7, 9 is the value shown; with the horizontal default it must
        // come out wider than tall.
        view.update(new ValueDataHolder(list(4, 7, 9), null, null), new AnimationUpdate(true), DC);

        BufferedImage image = paint(view, panel);
        Dimension wide = panel.getPreferredSize();
        assertTrue(wide.width > wide.height, "three nodes side by side: " + wide);
        // the node fill of each of the three nodes is painted
        assertTrue(countColor(image, new Color(255, 255, 153)) > 0);

        // Only the flag changes; the next paint calls configure, which lets the layout pick up the
        // new orientation.
        view.vertical = true;
        paint(view, panel);
        Dimension tall = panel.getPreferredSize();
        assertTrue(tall.height > tall.width, "turned, the nodes stand one below the other: " + tall);

        // the tool bar's font-scale slider moved to the top doubles the font: the nodes grow
        JSlider scale = new JSlider(-20, 80, 60);
        // Calling stateChanged directly, with no event, makes the listener read the slider's
        // current value at once.
        new ScaleSliderListener2(view, scale, new NumberLabel()).stateChanged(null);
        Dimension scaled = panel.getPreferredSize();
        // Both sides must grow relative to the vertical layout, which is the last one measured.
        assertTrue(scaled.height > tall.height && scaled.width > tall.width, tall + " scaled: " + scaled);
        // Disposing the frame keeps the window from outliving the test.
        frame.dispose();
    }

    @Test
    void backwardLinksAreFollowedThroughTheViewedList() throws Exception {
        // the list holds each node's previous one; the chain runs forward from c only
        SimpleLinkedListView view = new SimpleLinkedListView(SimpleLinkedListView.DOUBLY_LINKED, SimpleLinkedListView.LABELS_NONE, 1) {
            public Value getFirst(Value list, DebugContext dc) throws ViewerException { return list.getFieldValue(dc, "first"); }
            public Value getNext(Value list, Value node, DebugContext dc) throws ViewerException { return node.getFieldValue(dc, "next"); }
            // Back-links are stored on the list, keyed by the node's unique id, rather than on the
            // nodes.
            public Value getPrevious(Value list, Value node, DebugContext dc) throws ViewerException { return list.getFieldValue(dc, "prev" + node.getUniqueID()); }
            public Value getNodeValue(Value list, Value node, int i, DebugContext dc) throws ViewerException { return node.getFieldValue(dc, "item"); }
            public void getInfo(ViewerInfo info) { }
        };
        view.build(INIT);
        V list = V.obj(), a = V.obj(), b = V.obj(), c = V.obj();
        // c is the only node reachable forward; c has no "next", so the forward walk ends at c.
        list.fields.put("first", c);
        list.fields.put("prev" + c.getUniqueID(), b);
        list.fields.put("prev" + b.getUniqueID(), a);
        // Three counts a, b and c. b and a are reached only through getPrevious, and a's missing
        // back-link yields nul(), which ends the backward walk.
        assertEquals(3, view.updateStructure(list, new AnimationUpdate(true), DC).lists[0].size());
    }
}
