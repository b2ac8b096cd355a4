/*
 * Builds a debugger, a viewer and values as dynamic proxies and follows one update request end to
 * end. ExpressionWatch.update asks the debugger for array contexts, and the fake debugger creates
 * and keeps the WatchValueData at that point. A later update() on that data goes through the
 * debugger's handleEvent back to the viewer.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import solsavo.Viewer;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

/**
 * A viewer that needs other rows (it scrolled) calls update() on the WatchValueData the debugger
 * built it with; the watch's callback queues the request with the debugger, which runs it and the
 * viewer is updated again with the watch's value, without a reset.
 */
class WatchValueDataTest {
    /**
     * Answers each call from a map keyed by method name: a Function is applied to the arguments,
     * and any other value is returned as it is. equals and hashCode use identity so proxies
     * compare as distinct objects. A missing answer for a boolean method becomes false, because
     * returning null there would fail on unboxing.
     */
    private static Object fake(Map answers, Class... types) {
        return Proxy.newProxyInstance(WatchValueDataTest.class.getClassLoader(), types, (proxy, method, args) -> {
            if (method.getName().equals("equals")) return proxy == args[0];
            if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            Object answer = answers.get(method.getName());
            if (answer instanceof Function) return ((Function) answer).apply(args);
            return answer != null || method.getReturnType() != boolean.class ? answer : false;
        });
    }

    @Test
    void aViewersUpdateRequestReachesItThroughTheDebugger() {
        List<Object[]> shown = new ArrayList<>();
        Viewer viewer = (Viewer) fake(Map.of("getViewName", "list", "getPriority", 1, "update",
                (Function<Object[], Object>) a -> {
                    shown.add(new Object[] {((ValueDataHolder) a[0]).getValue(), ((AnimationUpdate) a[1]).isReset()});
                    return null;
                }), Viewer.class);
        WatchValueData[] data = new WatchValueData[1];
        DebugViewListener[] host = new DebugViewListener[1];
        host[0] = (DebugViewListener) fake(Map.of(
                "evaluateArray", (Function<Object[], Object>) a -> {
                    // The data is built from the call's arguments and kept, so the test can call
                    // update() on it later.
                    data[0] = new WatchValueData((String) a[1], (String) a[2], (ViewerCallback) a[4], viewer, null,
                            (Boolean) a[3], host[0]);
                    return new ViewerContext[] {new ViewerContext(viewer, data[0])};
                },
                "buildChildren", new ArrayList(),
                "handleEvent", (Function<Object[], Object>) a -> {
                    ((DebugContextListener) a[0]).handleContext(null);
                    return null;
                }), DebugViewListener.class);
        ExpressionWatch watch = new ExpressionWatch(host[0], null, null, null, false, false);
        Type type = (Type) fake(Map.of("getName", "demo.List"), Type.class);
        Value value = (Value) fake(Map.of("getType", type), Value.class);
        watch.update(true, value, type, null);
        // The first update may already have shown the value, so only what update() adds is
        // checked.
        int before = shown.size();

        data[0].update();
        assertEquals(before + 1, shown.size());
        assertSame(value, shown.get(before)[0]);
        // false means the repeated update is not a reset.
        assertEquals(false, shown.get(before)[1]);
    }
}
