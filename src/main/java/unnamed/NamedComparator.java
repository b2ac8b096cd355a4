package unnamed;

import java.util.Comparator;

/**
 * Pairs a comparator with a display name.
 */
class NamedComparator {

    /**
     * The name describing this comparator.
     */
    private String name;

    /**
     * The comparator.
     */
    private Comparator comparator;

    /**
     * Creates a <code>NamedComparator</code> with the given name.
     *
     * @param  name The name describing this comparator object.
     */
    public NamedComparator(String name, Comparator comparator) {

        this.name = name;
        this.comparator = comparator;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return A string.
     */
    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Returns the comparator of a <code>NamedComparator</code>; null keeps the list's order.
     */
    static Comparator getComparator(NamedComparator named) {
        return named.comparator;
    }
}
