/*
 * The only constructor is private, so other classes can pass only null of this type.
 */
package unnamed;

/** Marker type of the constructor through which the glyph table builds its KeyValue entries. */
final class KeyValueAccess {
    private KeyValueAccess() {
    }
}
