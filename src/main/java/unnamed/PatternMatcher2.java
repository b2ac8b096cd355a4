/*
 * Compares a fixed pattern, stored as chars and as default-charset bytes, against buffers. Each
 * match method rejects a length that differs from the pattern's and then compares element by
 * element; options and ignoreCase are only stored.
 */
package unnamed;

public class PatternMatcher2 {
	private byte[] bytes;
	private char[] chars;
	private int options;
	private boolean ignoreCase;

	public PatternMatcher2(String pattern, int options) {
		this(pattern, options, false);
	}

	public PatternMatcher2(String pattern, int options,
			boolean ignoreCase) {
		this.chars = pattern.toCharArray();
		this.bytes = pattern.getBytes();
		this.options = options;
		this.ignoreCase = ignoreCase;
	}

	/**
	 * Each byte is widened with its sign, so a byte above 127 becomes negative and never equals a
	 * char.
	 */
	public static boolean matchesBytes(String value, byte[] buffer, int length) {
		if (value.length() != length) {
			return false;
		}
		int i = 0;
		for (i = 0; (i < length)
				&& (value.charAt(i) == buffer[i]); i++) {
		}

		// i reaches length only if no element differed.
		return i == length;
	}

	public int getOptions() {
		return this.options;
	}

	public boolean isIgnoreCase() {
		return this.ignoreCase;
	}

	public boolean matches(byte[] buffer, int length) {
		if (length != this.bytes.length) {
			return false;
		}
		int i = 0;
		for (i = 0; (i < length)
				&& (buffer[i] == this.bytes[i]); i++) {
		}

		return i == length;
	}

	// Letters compare case-insensitively, all other bytes must be equal.
	boolean matchesIgnoreCase(byte[] buffer, int length) {
		if (length != this.bytes.length) {
			return false;
		}

		for (int i = 0; i < length; i++) {
			// 'A' (65) and 'a' (97) both give 97 after OR 0x20, within 97..122, so they match; '@'
			// and '`' both give 96 and fail.
			if ((this.bytes[i] != buffer[i])
					&& (((this.bytes[i] | 0x20) != (buffer[i] | 0x20)) || ((this.bytes[i] | 0x20) < 97) || ((this.bytes[i] | 0x20) > 122))) {
				return false;
			}
		}

		return true;
	}

	boolean matchesChars(char[] buffer, int length) {
		if (length != this.chars.length) {
			return false;
		}
		int i = 0;
		for (i = 0; (i < length)
				&& (buffer[i] == this.chars[i]); i++) {
		}

		return i == length;
	}
}
