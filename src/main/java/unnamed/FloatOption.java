package unnamed;

/**
 * A <code>Counter2</code> of size 4 that holds a float value.
 */
public class FloatOption extends Counter2 {
    private float floatValue;

    /**
     * Constructs a <code>FloatOption</code> with the given value.
     *
     * @param floatValue the value returned by <code>getFloatValue()</code>.
     */
    public FloatOption(float floatValue) {
        super(4);
        this.floatValue = floatValue;
    }

    /**
     * Returns the value given on construction.
     *
     * @return the value of this <code>FloatOption</code>.
     */
    public float getFloatValue() {
        return floatValue;
    }
}
