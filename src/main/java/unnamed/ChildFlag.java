/*
 * Marker class that cannot be created outside itself.
 */
package unnamed;

/** Marks the constructors of DependencyView's helper classes that the view calls. */
final class ChildFlag {
	private ChildFlag() {
	}
}
