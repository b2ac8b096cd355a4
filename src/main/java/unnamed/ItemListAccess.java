/*
 * The only constructor is private, so other classes can pass only null of this type.
 */
package unnamed;

/** The type of the marker argument of ItemListModel's package constructor; only null is passed. */
final class ItemListAccess {
    private ItemListAccess() {
    }
}
