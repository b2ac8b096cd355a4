/*
 * Name/value pair with no setters; toString gives "name:value" and the display name appends an
 * optional suffix.
 */
package unnamed;

public class NamedValue implements ParamDescriptor {
	private String name;
	private String value;
	private String suffix;

	public NamedValue(String nameParam, String valueParam, String suffixParam) {
		this.name = nameParam;
		this.value = valueParam;
		this.suffix = suffixParam;
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	public String toString() {
		return this.name + ":" + this.value;
	}

	public String getDisplayName() {
		// ("Size", "3", "px") displays "Size px"; a null suffix gives just "Size".
		return this.name + (this.suffix == null ? "" : " " + this.suffix);
	}
}
