package solsavo.viewer.jgrdi;

/**
 * Pairs a Value with its declared Type for DebugContext.evaluate; there are no setters after
 * construction.
 */
public class ValueAndType {
    private Value value;
    private Type type;
    
    public ValueAndType(Value value, Type type) {
        this.value = value;
        this.type = type;
    }
    
    public Value getValue() {
        return value;
    }
    public Type getDeclaredType() {
        return type;
    }
}
