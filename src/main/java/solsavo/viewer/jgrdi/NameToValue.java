/*
 * Pairs a name with a Value. The constructor sets both private fields once, and the class offers
 * only getters, so neither changes afterwards.
 */
package solsavo.viewer.jgrdi;

/**
 * A name bound to a value, for use in an evaluated expression.
 */
public class NameToValue {
    private String name;
    private Value value;

    public NameToValue(String name, Value value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Value getValue() {
        return value;
    }
}
