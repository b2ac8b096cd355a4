package unnamed;

/**
 * A <code>Counter2</code> of size 4 that holds a float value.
 */
public class FloatOption extends Counter2 {
    private float value4;

    /**
     * Constructs a <code>FloatOption</code> with the given value.
     *
     * @param value4 the value returned by <code>getFloatValue()</code>.
     */
    public FloatOption(float value4) {
        super(4);
        this.value4 = value4;
    }

    /**
     * Returns the value given on construction.
     *
     * @return the value of this <code>FloatOption</code>.
     */
    public float getFloatValue() {
        return value4;
    }
}
