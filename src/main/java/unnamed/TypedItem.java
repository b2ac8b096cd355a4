/*
 * Pairs a label with a JDI type. getType hands out a new JdiType wrapper on each call (null stays
 * null), and getFilter hands out a VisibleMethodFilter for the same type.
 */
package unnamed;

import solsavo.viewer.jgrdi.Type;

/**
 * One type a value can be viewed as: its runtime type or one of its supertypes and interfaces,
 * with a label. The entry for the declared type is the default one.
 */
class TypedItem {
    private final String label;
    private final boolean resolved;
    private final com.sun.jdi.Type type;

    TypedItem(String label, boolean resolved, com.sun.jdi.Type type) {
        this.label = label;
        this.resolved = resolved;
        this.type = type;
    }

    public boolean isResolved() {
        return resolved;
    }

    public Type getType() {
        return type == null ? null : new JdiType(type);
    }

    public VisibleMethodFilter getFilter() {
        // With a null type the filter admits no method.
        return new VisibleMethodFilter(type);
    }

    @Override
    public boolean equals(Object other) {
        // Rebuilt lists hold new entries: an entry equals one with the same label and type.
        return other instanceof TypedItem && label.equals(((TypedItem) other).label)
                && java.util.Objects.equals(type, ((TypedItem) other).type);
    }

    @Override
    public int hashCode() {
        // Hashing the label alone stays consistent with equals, since equal items always have
        // equal labels.
        return label.hashCode();
    }

    @Override
    public String toString() {
        return label;
    }
}
