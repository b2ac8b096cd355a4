/*
 * Pairs a display name with a value; toString returns the name, so lists and combo boxes display
 * it.
 */
package unnamed;

class NamedPair {
	private String name;
	private String value;

	public NamedPair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name;
	}
}
