/*
 * Holds an int array, a count and a dirty flag. Anyone can read them through the getters, but only
 * package code can write them, through static setters. Each setter stores a field and returns the
 * value just stored, so an assignment can sit inside a larger expression.
 */
package unnamed;

public final class IntArrayState {
    private int[] values;
    private int count;
    private boolean dirty;

    private IntArrayState() {
    }

    public int[] getValues() {
        return values;
    }

    public int getCount() {
        return count;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * The argument is not stored; a new instance starts with null values, count 0 and dirty false.
     */
    IntArrayState(IntArrayStateAccess access) {
        this();
    }

    static boolean setDirty(IntArrayState iState, boolean dirty) {
        iState.dirty = dirty;
        return dirty;
    }

    static int[] setValues(IntArrayState iState, int[] values) {
        iState.values = values;
        return values;
    }

    static int setCount(IntArrayState iState, int count) {
        iState.count = count;
        return count;
    }
}
