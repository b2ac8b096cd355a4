/*
 * Checks which element the list view passes to the viewer supplied by its host, and with which
 * reset flag. The host proxy answers evaluateArray with one ViewerContext around an inner Viewer
 * proxy, which records the value and isReset of every update it receives. The view's own update
 * override fills subviewerValues[0] from the element array. Three updates follow: the first row,
 * then a scrolled and selected row, then the same row holding a new element.
 */
package solsavo.viewer.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import solsavo.Viewer;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import unnamed.AnimationUpdate;
import unnamed.DebugViewListener;
import unnamed.ValueDataHolder;
import unnamed.ViewerContext;
import unnamed.WatchValueData;

/**
 * A list viewer with a subviewer hands the selected element to the subviewer (a ValueViewer over
 * an ExpressionWatch, as SubViewer.createSubViewer builds it), whose own viewer then gets the
 * element with a reset update when another row is shown and an animating one when the same row
 * changes.
 */
class StringListViewWSVTest {
    /**
     * Builds a dynamic proxy for the given interfaces. equals and hashCode go by identity. Other
     * methods return the map entry under the method name, applying it to the arguments when the
     * entry is a Function. With no entry, a boolean method returns false and any other method
     * returns null.
     */
    private static Object fake(Map answers, Class... types) {
        return Proxy.newProxyInstance(StringListViewWSVTest.class.getClassLoader(), types, (proxy, method, args) -> {
            if (method.getName().equals("equals")) return proxy == args[0];
            if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            Object answer = answers.get(method.getName());
            if (answer instanceof java.util.function.Function) return ((java.util.function.Function) answer).apply(args);
            return answer != null || method.getReturnType() != boolean.class ? answer : false;
        });
    }

    @Test
    void theSelectedElementGoesToTheSubviewer() throws Exception {
        List<Object[]> shown = new ArrayList<>(); // {value, reset} of each update the inner viewer gets
        Viewer inner = (Viewer) fake(Map.of("getViewName", "inner", "getPriority", 1, "update",
                (java.util.function.Function<Object[], Object>) a -> {
                    shown.add(new Object[] {((ValueDataHolder) a[0]).getValue(), ((AnimationUpdate) a[1]).isReset()});
                    return null;
                }), Viewer.class);
        DebugViewListener host = (DebugViewListener) fake(Map.of("evaluateArray",
                new ViewerContext[] {new ViewerContext(inner, null)}, "buildChildren", new ArrayList()),
                DebugViewListener.class);
        Type type = (Type) fake(Map.of("getName", "demo.Item"), Type.class);
        Value[] elements = new Value[4];
        // Every element reports the same type, named demo.Item.
        for (int i = 0; i < elements.length; i++) elements[i] = (Value) fake(Map.of("getType", type), Value.class);

        StringListViewWSV view = new StringListViewWSV(false) {
            public String getViewName() { return "list"; }
            public int getPriority() { return 1; }
            public void getInfo(solsavo.viewer.ViewerInfo info) { }
            public String getSubviewerTreeLabel(int index, String expression, int row) { return expression + row; }
            public String getSubviewerLabel(int index, String expression, int row) { return expression + row; }
            public int update(ViewerValueData values, ViewerUpdateData update, DebugContext context, int topIndex,
                    int rows, int rowOffset, String[] listTexts, Value[] subviewerValues, String[] errorMsg) {
                // Only slot 0 is filled, with the element at topIndex + rowOffset; the returned 4
                // is the total row count. For example, topIndex 1 with rowOffset 1 picks
                // elements[2].
                subviewerValues[0] = elements[topIndex + rowOffset];
                return elements.length;
            }
        };
        view.build(new WatchValueData("items", "items", null, null, null, false, host));

        view.update(null, new AnimationUpdate(false), null);
        assertSame(elements[0], shown.get(shown.size() - 1)[0]);

        // Scrolling by one and selecting row 1 makes 1 + 1 pick elements[2], a different element
        // from the one shown before.
        view.topIndex = 1;
        view.selectedIndex = 1;
        view.update(null, new AnimationUpdate(false), null);
        assertSame(elements[2], shown.get(shown.size() - 1)[0]);
        assertEquals(true, shown.get(shown.size() - 1)[1]);

        // The same row now holds a different Value, so the next update is expected to arrive with
        // reset false.
        elements[2] = (Value) fake(Map.of("getType", type), Value.class);
        view.update(null, new AnimationUpdate(false), null);
        assertSame(elements[2], shown.get(shown.size() - 1)[0]);
        assertEquals(false, shown.get(shown.size() - 1)[1]);
    }
}
