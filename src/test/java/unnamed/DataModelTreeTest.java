package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The thread tree listens only to the model it shows: a new model, or none, takes its listener off the old one. */
class DataModelTreeTest {
    private static DebugViewListener model(String name, List<String> calls) {
        return (DebugViewListener) Proxy.newProxyInstance(DebugViewListener.class.getClassLoader(),
                new Class<?>[] {DebugViewListener.class}, (proxy, method, args) -> {
                    calls.add(name + " " + method.getName());
                    return null;
                });
    }

    @Test
    void aNewModelTakesTheListenerOffTheOldOne() {
        List<String> calls = new ArrayList<>();
        DataModelTree tree = new DataModelTree();
        tree.setDataModel(model("old", calls));
        tree.setDataModel(model("new", calls));
        tree.setDataModel(null);
        assertEquals(List.of("old addValueListener2", "old removeValueListener2",
                "new addValueListener2", "new removeValueListener2"), calls);
    }
}
