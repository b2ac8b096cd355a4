/*
 * Uninstantiable marker class; its private constructor is its only member.
 */
package solsavo.viewer.presentation;

/**
 * Marks the package-private constructors that the structure choices are
 * created through; no instance is ever made.
 */
final class AccessMarker {
    private AccessMarker() {
    }
}
