/*
 * Plain holder pairing a debugger value with its type, a slot number and a name.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

public class TypedValue {
    public Value value;
    public String name;
    public Type type;
    public int slot;

    public TypedValue(Value val, Type type, int slot, String name) {
        super();
        this.value = val;
        this.type = type;
        this.slot = slot;
        this.name = name;
    }

    /**
     * For values with no slot or name: slot is set to 0 and name to null.
     */
    public TypedValue(Value val, Type type) {
        this(val, type, 0, null);
    }
}
