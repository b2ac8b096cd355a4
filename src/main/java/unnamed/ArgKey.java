/*
 * Immutable key whose equality covers all four fields, so it can index a hash map.
 */
package unnamed;

/** Key of the argument history: the declaring type, name and signature of a method, and the argument's position. */
class ArgKey {
    private final String ownerType;
    private final String name;
    private final String signature;
    private final int index;

    ArgKey(String ownerType, String name, String signature, int index) {
        this.ownerType = ownerType;
        this.name = name;
        this.signature = signature;
        this.index = index;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ArgKey)) {
            return false;
        }
        ArgKey key = (ArgKey) other;
        // Objects.equals lets any of the three strings be null, and two keys are equal only when
        // type, name, signature and index all match.
        return index == key.index && java.util.Objects.equals(ownerType, key.ownerType)
                && java.util.Objects.equals(name, key.name) && java.util.Objects.equals(signature, key.signature);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal keys always land in the same
        // bucket.
        return java.util.Objects.hash(ownerType, name, signature, index);
    }
}
