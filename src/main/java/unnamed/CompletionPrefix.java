/*
 * A value object used as a map key. equals and hashCode both use the class name and the index, so
 * two keys built from the same pair find the same history entry. A null class name is allowed
 * through Objects.equals and Objects.hash.
 */
package unnamed;

/** Key of the string-argument history: a class name and an argument position. */
class CompletionPrefix {
    private final String className;
    private final int index;

    CompletionPrefix(String className, int index) {
        this.className = className;
        this.index = index;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompletionPrefix && index == ((CompletionPrefix) other).index
                && java.util.Objects.equals(className, ((CompletionPrefix) other).className);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(className, index);
    }
}
