/*
 * Creates a ConfiguredLinkedView from a LabeledLinkedConfig and a ConfiguredArrayView from an
 * ArrayStructureType, then calls their accessors with the EVAL context and V values from
 * SimpleLinkedListViewTest. EVAL resolves an expression against the last name binding. For an
 * object it returns that object's field named by the expression, and for a primitive index it
 * returns the field of the first binding named by the expression followed by the index. The tests
 * follow first, next, prev and item links, lay out a three-node list, cover missing and failing
 * expressions, and read an array's size and elements.
 */
package solsavo.viewer.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.lang.reflect.Proxy;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueAndType;
import solsavo.viewer.presentation.SimpleLinkedListViewTest.V;
import unnamed.AnimationUpdate;
import unnamed.ValueDataHolder;

/**
 * A structure the user describes by expressions (first, next, previous, node value; or size,
 * element) is viewed through the view its configuration creates. The debuggee's evaluator is an
 * in-test stand-in: an expression names a field of the last bound object, or with a bound index
 * the field of the container named by expression and index; "fail" throws.
 */
class ConfiguredViewsTest {
    static final DebugContext EVAL = new DebugContext() {
        // Empty text counts as 0, so a primitive made from "" is V.num(0).
        public Value createPrimitiveValue(String type, String text) { return V.num(Integer.parseInt(text.isEmpty() ? "0" : text)); }
        public Value createNullValue() { return V.nul(); }
        public Type getType(String fqn) { return null; }
        public void validateType(Type type) { }
        // n[0] holds the viewed container and the last binding the current node or index. For
        // example, expression "e" with index 2 bound reads field "e2" of the container.
        public ValueAndType evaluate(String e, Value v, NameToValue[] n) throws ViewerException {
            // The thrown exception carries a message and a null cause, and the views are expected
            // to absorb it.
            if (e.equals("fail")) throw new ViewerException("no such field", null);
            Value last = n[n.length - 1].getValue();
            Value r = last.isPrimitive()
                    ? n[0].getValue().getFieldValue(this, e + last.toInt(this))
                    : last.getFieldValue(this, e);
            return new ValueAndType(r, null);
        }
        public solsavo.viewer.jgrdi.LocalVariable[] getLocalVariables() { return null; }
        public Value getValue(solsavo.viewer.jgrdi.LocalVariable l) { return null; }
        public Type getContextClass() { return null; }
        public solsavo.viewer.jgrdi.Scope getContextScope() { return null; }
        public String canInvokeOrEval() { return null; }
    };

    /**
     * Built like the type in AnimatingLinkedViewTest, except that String methods answer "List".
     */
    static final Type TYPE = (Type) Proxy.newProxyInstance(Type.class.getClassLoader(), new Class[] { Type.class },
            (p, m, a) -> m.getReturnType() == String.class ? "List" : m.getReturnType() == boolean.class ? Boolean.FALSE : null);

    @Test
    void linkedStructureFollowsItsExpressions() throws Exception {
        // The four expressions name the fields first, next, prev and item of the list that list(4,
        // 7, 9) builds.
        LabeledLinkedConfig config = new LabeledLinkedConfig(null, "first", "next", "prev", "item", null, false, null);
        ConfiguredLinkedView view = (ConfiguredLinkedView) config.createViewer(TYPE, EVAL);
        V list = SimpleLinkedListViewTest.list(4, 7, 9);
        // getFirst reads "first" from the list, getNext reads "next" from the given node, and
        // getPrevious on the second node returns to the first through "prev".
        Value first = view.getFirst(list, EVAL);
        Value second = view.getNext(list, first, EVAL);
        assertSame(list.getFieldValue(EVAL, "first"), first);
        assertSame(first, view.getPrevious(list, second, EVAL));
        // With 0 as the value position, the node value of the second node renders as 7.
        assertEquals("7", view.getNodeValue(list, second, 0, EVAL).toString(EVAL));

        view.build(SimpleLinkedListViewTest.INIT);
        JPanel panel = view.createGui();
        JFrame frame = new JFrame();
        frame.add(panel);
        frame.pack();
        // The view is built, put into a packed frame and updated before configure, the same order
        // the animating test uses.
        view.update(new ValueDataHolder(list, null, null), new AnimationUpdate(true), EVAL);
        view.configure();
        Dimension d = panel.getPreferredSize();
        assertTrue(d.width > d.height, "three nodes side by side: " + d);
        frame.dispose();
    }

    @Test
    void linkedExpressionRules() throws Exception {
        // no first expression: the viewed value is the first node; no previous expression: no back links
        LabeledLinkedConfig config = new LabeledLinkedConfig(null, null, "fail", null, "", null, false, null);
        ConfiguredLinkedView view = (ConfiguredLinkedView) config.createViewer(TYPE, EVAL);
        V list = SimpleLinkedListViewTest.list(4);
        assertSame(list, view.getFirst(list, EVAL));
        assertEquals(null, view.getPrevious(list, list, EVAL));
        // a failing expression ends the chain instead of throwing
        assertTrue(view.getNext(list, list, EVAL).isNull());
    }

    @Test
    void arrayStructureTakesSizeAndElementsFromItsExpressions() throws Exception {
        // The size expression is "size" and the element expression is "e", so EVAL reads element 2
        // as field "e2" of holder, which holds 12.
        ArrayStructureType config = new ArrayStructureType(null, "size", "", "e", null);
        ConfiguredArrayView view = (ConfiguredArrayView) config.createViewer(TYPE, EVAL);
        V holder = V.obj();
        holder.fields.put("size", V.num(3));
        for (int i = 0; i < 3; i++)
            holder.fields.put("e" + i, V.num(10 + i));
        assertEquals(3, view.getSize(holder, EVAL));
        assertEquals(12, view.getValue(holder, 2, EVAL).toInt(EVAL));
        assertTrue(view.elementUsed(holder, null, 1, EVAL));
        // Changing keyName on the config after the view was made still takes effect. The failing
        // size expression then gives a size of 0 instead of an exception.
        config.keyName = "fail";
        assertEquals(0, view.getSize(holder, EVAL));
    }
}
