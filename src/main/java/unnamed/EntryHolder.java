/*
 * An immutable holder of one name segment and its two locations; the static accessors read the
 * same fields as the instance getter.
 */
package unnamed;

/** One segment of a dotted name: its text, where it stands (source), and where the dot before it stands (copy). */
class EntryHolder {
    final String name;
    final Location2 source;
    final Location2 copy;

    EntryHolder(String name, Location2 source, Location2 dotLocation) {
        this.name = name;
        this.source = source;
        // The dot's location is kept in the field named copy.
        this.copy = dotLocation;
    }

    String getName() {
        return name;
    }

    static String nameOf(EntryHolder holder) {
        return holder.name;
    }

    static Location2 sourceOf(EntryHolder holder) {
        return holder.source;
    }

    static Location2 copyOf(EntryHolder holder) {
        return holder.copy;
    }
}
