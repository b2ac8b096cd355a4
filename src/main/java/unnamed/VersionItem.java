/*
 * An immutable pair whose name is what a list or combo box shows, through toString.
 */
package unnamed;

/** One language offered by DocumentFrame's language chooser: its index, shown by its name. */
class VersionItem {
	final int version;
	private final String name;

	VersionItem(int version, String name) {
		this.version = version;
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
