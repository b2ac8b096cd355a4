package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.IntSupplier;

import org.junit.jupiter.api.Test;

import solsavo.Viewer;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

/**
 * A watch lists the viewers the debugger found for its value and opens the one with the highest
 * positive priority (the first of equals), never one with a negative priority, else the first; a
 * viewer the user chose stays chosen when the value changes, until its priority turns negative.
 */
class ExpressionWatchTest {
    /** An implementation of the interfaces whose methods answer from the map (by name), else null or false. */
    private static Object fake(Map answers, Class... types) {
        return Proxy.newProxyInstance(ExpressionWatchTest.class.getClassLoader(), types, (proxy, method, args) -> {
            Object answer = answers.get(method.getName());
            if (answer instanceof IntSupplier) {
                return ((IntSupplier) answer).getAsInt();
            }
            if (method.getName().equals("equals")) {
                return proxy == args[0];
            }
            if (method.getName().equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            return answer != null || method.getReturnType() != boolean.class ? answer : false;
        });
    }

    /** Each extra interface gives the viewer a class of its own, as each plug-in has. */
    private static ViewerContext viewer(String name, IntSupplier priority, Class... own) {
        Class[] types = new Class[own.length + 1];
        types[0] = Viewer.class;
        System.arraycopy(own, 0, types, 1, own.length);
        return new ViewerContext((Viewer) fake(Map.of("getViewName", name, "getPriority", priority), types), null);
    }

    private static ExpressionWatch watch(ViewerContext... viewers) {
        DebugViewListener host = (DebugViewListener) fake(Map.of("evaluateArray", viewers,
                "buildChildren", new ArrayList()), DebugViewListener.class);
        return new ExpressionWatch(host, null, null, null, false, false);
    }

    private static String chosen(ViewerContext... viewers) {
        ExpressionWatch watch = watch(viewers);
        watch.evaluate(null);
        return watch.selectedChild.getViewName();
    }

    @Test
    void opensTheViewerWithTheHighestPositivePriority() {
        assertEquals("tree", chosen(viewer("text", () -> -1), viewer("list", () -> 2), viewer("tree", () -> 5),
                viewer("graph", () -> 5, Runnable.class)));
        assertEquals("text", chosen(viewer("text", () -> -1), viewer("list", () -> 0)));
    }

    @Test
    void keepsTheUsersChoiceUntilItsPriorityTurnsNegative() {
        int[] listPriority = {1};
        ViewerContext tree = viewer("tree", () -> 5);
        ViewerContext list = viewer("list", () -> listPriority[0], Runnable.class);
        ExpressionWatch watch = watch(tree, list);
        Type type = (Type) fake(Map.of("getName", "demo.Node"), Type.class);
        Value value = (Value) fake(Map.of("getType", type), Value.class);

        watch.update(true, value, type, null);
        assertEquals("tree", watch.selectedChild.getViewName());
        watch.selectChild((ViewerEntry2) watch.children.get(1), true, null);

        watch.update(true, value, (Type) fake(Map.of("getName", "demo.Node"), Type.class), null);
        assertEquals("list", watch.selectedChild.getViewName());

        listPriority[0] = -1;
        watch.update(true, value, (Type) fake(Map.of("getName", "demo.Node"), Type.class), null);
        assertEquals("tree", watch.selectedChild.getViewName());
    }

    @Test
    void aViewerThatFailsToListIsLeftOutOfTheChoice() {
        ViewerContext broken = new ViewerContext((Viewer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Viewer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getViewName")) {
                        throw new IllegalStateException();
                    }
                    return method.getName().equals("getPriority") ? 9 : null;
                }), null);
        assertEquals("tree", chosen(broken, viewer("text", () -> 1), viewer("tree", () -> 5)));
    }
}
