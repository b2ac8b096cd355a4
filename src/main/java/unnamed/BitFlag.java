/*
 * Wraps one boolean that prints as "1" or "0" and compares by value, so two flags holding the same
 * bit are equal.
 */
package unnamed;

class BitFlag {
	protected boolean value;

	public BitFlag(boolean v) {
		value = v;
	}

	public BitFlag(char v) {
		// Any character other than '0' counts as set, so 'x' or ' ' gives true.
		value = (v != '0');
	}

	@Override
	public String toString() {
		return value ? "1" : "0";
	}

	public boolean getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return ((o instanceof BitFlag) && ((BitFlag) o).value == this.value);
	}

	@Override
	public int hashCode() {
		return value ? 0 : 1;
	}
}
