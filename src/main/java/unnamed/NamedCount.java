/*
 * Mutable pair of a name and an integer count, with package-level fields and a no-argument
 * constructor.
 */
package unnamed;

public class NamedCount {
	int count;
	String name;

	public NamedCount() {
	}
}
