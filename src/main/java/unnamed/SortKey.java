/*
 * Compares by order only, through Integer.compare, which cannot overflow as a subtraction could;
 * equal offsets compare as 0 whatever the keys.
 */
package unnamed;

/** A cache entry's key with its offset in the data file; sorts by offset. */
class SortKey implements Comparable {
    final String key;
    final int order;

    SortKey(String key, int order) {
        this.key = key;
        this.order = order;
    }

    public int compareTo(Object other) {
        return Integer.compare(order, ((SortKey) other).order);
    }
}
