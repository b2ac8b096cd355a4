/*
 * Builds the label and tooltip text for a parameter from its type name, an optional argument and a
 * simple type name resolved against the scope. When the flag is set, a suffix on the type name and
 * on the tooltip is replaced by another string from the table. Both strings are fixed at
 * construction. Of the static accessors, typeNameOf returns the scope field and nameOf returns the
 * raw type name.
 */
package unnamed;

import com.sun.jdi.Type;

class DisplayName implements ParamDescriptor {
	private String typeName;
	private String scope;
	private String displayName;
	private String tooltip;
	private static String[] strings = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")) };

	/**
	 * The suffix replacement removes the last two characters before appending strings[1]. In the
	 * label, the argument goes after a space and before the simple type name; in the tooltip, it
	 * is appended last.
	 */
	public DisplayName(String typeName, String tooltipText, String scope, String argument, Type type, boolean flag) {
		this.typeName = typeName;
		this.scope = scope;
		if (flag && this.typeName.endsWith(strings[0]))
			displayName = (this.typeName.substring(0, this.typeName.length() - 2)
					+ strings[1]);
		else
			displayName = this.typeName;
		String simpleTypeName = TypeUtils.simpleTypeName(this.typeName, this.scope, true);
		if (argument != null)
			displayName = displayName + " " + argument + simpleTypeName;
		else
			displayName = displayName + simpleTypeName;
		if (flag && tooltipText.endsWith(strings[0]))
			this.tooltip = (tooltipText.substring(0, tooltipText.length() - 2) + strings[1]);
		else
			this.tooltip = tooltipText;
		if (argument != null) this.tooltip += " " + argument;
	}

	@Override
	public String toString() {
		return displayName;
	}

	/** The JDI name of the parameter's type. */
	static String typeNameOf(DisplayName name) {
		return name.scope;
	}
	static String nameOf(DisplayName name) {
		return name.typeName;
	}
	public String getDisplayName() {
		return displayName;
	}

	public String getTooltip() {
		return tooltip;
	}

	private static char[] toXorChars(String in) {
		char[] key = in.toCharArray();
		if (key.length == 1) key[0] ^= 118;
		return key;
	}

	private static String decodeString(char[] in) {
		for (int i=0, N=in.length; i<N; i++) {
			in[i] ^= (i % 5 == 0 ? 120 : i % 5 == 1 ? 123 : i % 5 == 2 ? 125 : i % 5 == 3 ? 97 : 118);
		}
		return (new String(in)).intern();
	}
}
