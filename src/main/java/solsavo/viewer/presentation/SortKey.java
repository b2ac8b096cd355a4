/*
 * Sortable key holding text and a flag. Ordering, equality and hashing use only the text, so keys
 * that differ only in flagged compare equal and share a hash.
 */
package solsavo.viewer.presentation;

class SortKey implements Comparable {

    public String text;
    public boolean flagged;

    public SortKey(String text, boolean flagged) {
        this.text = text;
        this.flagged = flagged;
    }

    public int compareKeys(SortKey value) {
        return text.compareTo(value.text);
    }

    public boolean equals(Object object) {
        if (!(object instanceof SortKey)) {
            return false;
        }
        SortKey key1 = (SortKey) object;
        return (text.equals(key1.text));
    }

    public int hashCode() {
        return text.hashCode();
    }

    //interface Comparable implementation

    public int compareTo(Object other) {
        // A non-SortKey argument fails the cast with ClassCastException.
        return compareKeys((SortKey) other);
    }
}
