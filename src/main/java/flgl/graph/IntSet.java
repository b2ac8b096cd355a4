/*
 * Keeps a growable set of non-negative ints in a BitSet, with one iteration cursor that first()
 * starts and next() advances; searchNext looks ahead without touching the cursor.
 */
package flgl.graph;

import java.util.BitSet;

/**
 * A set of non-negative ints, with an iteration cursor
 * (<code>first</code>, then <code>next</code> until -1).
 */
public class IntSet implements Cloneable {
    private BitSet bits = new BitSet();
    private int cursor = -1;

    public void includeElement(int k) {
        // BitSet.set rejects a negative k with IndexOutOfBoundsException.
        bits.set(k);
    }

    public void removeElement(int k) {
        bits.clear(k);
    }

    public boolean isElement(int k) {
        // Negative values are answered false before they reach BitSet.get, which would throw.
        return k >= 0 && bits.get(k);
    }

    public int numberOfElements() {
        return bits.cardinality();
    }

    /** The smallest element, or -1; starts an iteration. */
    public int first() {
        cursor = bits.nextSetBit(0);
        return cursor;
    }

    /** The element after the last one returned by first or next, or -1. */
    public int next() {
        // After the end, next keeps returning -1 until first starts over.
        if (cursor < 0)
            return -1;
        cursor = bits.nextSetBit(cursor + 1);
        return cursor;
    }

    /** The smallest element greater than <var>i</var>, or -1. */
    public int searchNext(int i) {
        return bits.nextSetBit(i + 1);
    }

    @Override
    public Object clone() {
        try {
            IntSet s = (IntSet) super.clone();
            // Copies the bits so that the clone and this set change independently; the cursor is
            // copied as it stands.
            s.bits = (BitSet) bits.clone();
            return s;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
