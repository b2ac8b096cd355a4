/*
 * Action that saves a debug value under a name: it records the value with its current type in the
 * controller's named map and maps the node's value back to that name in valueCache.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;

class ValueAssignAction
implements BooleanAction {
    final ValueNode value;
    final String name;
    final DebugController controller;

    ValueAssignAction(DebugController debugController, ValueNode valueNode, String string) {
        this.controller = debugController;
        this.value = valueNode;
        this.name = string;
    }

    public boolean run() {
        // Requires the node to be a DebugValueInfo, since it is cast without a check.
        ValueHolder2 valueHolder2 = ((DebugValueInfo)this.value).getType();
        if (valueHolder2.value instanceof ObjectReference) {
            // In JDI, disabling collection keeps the target VM from reclaiming the object while
            // the controller holds the reference.
            JdiSafeCalls.disableCollection((ObjectReference)valueHolder2.value);
        }
        Type type = valueHolder2.currentType();
        ValueTypePair object = new ValueTypePair(valueHolder2.value, type);
        Object object2 = this.controller.lock;
        // Only the listeners2 update is done under controller.lock; the valueCache update after it
        // runs outside the lock, and the method always returns true.
        synchronized (object2) {
            this.controller.listeners2.put(this.name, object);
        }
        this.controller.valueCache.put(this.value.getValue(), this.name);
        return true;
    }
}
