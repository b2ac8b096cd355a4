/*
 * Holds one string, computed once in the static initializer by passing a literal through toChars
 * and then decode; getValue returns that cached, interned result.
 */
package unnamed;

public final class ConstantStrings {
	private static String value;

	private ConstantStrings() {
	}

	public static String getValue() {
		return value;
	}

	static {
		value = decode(toChars(""));
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		// A single-character input gets one extra XOR with a fixed value before decode applies its
		// positional keys.
		if (chars.length == 1) {
			chars[0] = ((char) (chars[0] ^ 0xB));
		}
		return chars;
	}

	// Removes the XOR mask from an encoded string constant.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 25;
				break;
			case 1:
				key = 68;
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 11;
				break;
			}
			chars[i] = ((char) (chars[i] ^ key));
		}

		return new String(chars).intern();
	}
}
