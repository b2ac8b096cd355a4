/*
 * The only constructor is private, so other classes can pass only null of this type.
 */
package unnamed;

/** Marker type of the constructor through which IntParser builds an IntArrayState. */
final class IntArrayStateAccess {
    private IntArrayStateAccess() {
    }
}
