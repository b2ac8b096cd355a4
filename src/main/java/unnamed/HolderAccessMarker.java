/*
 * Has no members beyond a private constructor, so only the type itself is used.
 */
package unnamed;

/**
 * Marks the package-private constructor that the holder is created through;
 * no instance is ever made.
 */
final class HolderAccessMarker {
    private HolderAccessMarker() {
    }
}
