/*
 * A pair of a name and an integer index, read through static accessors that take the instance as
 * their argument.
 */
package unnamed;

class NamedIndex {
    String name;
    int index;

    public NamedIndex(String label, int index) {
        this.name = label;
        this.index = index;
    }

    static String nameOf(NamedIndex namedIndex) {
        return namedIndex.name;
    }

    static int indexOf(NamedIndex namedIndex) {
        return namedIndex.index;
    }
}
