/*
 * Casts both arguments to EntryName and compares their names with String.compareTo, so the order
 * is case-sensitive and lexicographic.
 */
package unnamed;

import java.util.Comparator;

/** Orders the members a source file lists ({@link EntryName}) by name. */
class IndexComparator implements Comparator {
    public int compare(Object a, Object b) {
        return ((EntryName) a).getName().compareTo(((EntryName) b).getName());
    }
}
