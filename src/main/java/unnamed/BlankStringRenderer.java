package unnamed;

/**
 * Renders the same fixed text for every value and type.
 */
class BlankStringRenderer extends BaseNode {

	private static String[] labels;
	static {
		String[] dStrings = { "", "", "" };
		labels = new String[dStrings.length];
		for (int i = 0; i < dStrings.length; i++) {
			char[] dChars = decryptChars(dStrings[i]);
			labels[i] = decryptString(dChars);
		}
	}

	public BlankStringRenderer() {
		super(null);
		title = labels[1];
		mnemonic = 'P';
		prefix = labels[2];
	}

	@Override
	protected String formatValue(Settings theme, byte[] data, int dataType,
			String typeName) {
		return labels[0];
	}

	@Override
	protected String formatType(Settings theme, byte[] data, int dataType,
			String typeName) {
		return labels[0];
	}

	// First step of the XOR decoding of the embedded strings.
	private static char[] decryptChars(String str) {
		int NULL = 0x0;
		char[] chars;
		chars = str.toCharArray();
		if (chars.length == 1)
			chars[NULL] ^= 0x7e;
		return chars;
	}

	// XORs each character with a key that cycles over five values.
	private static String decryptString(char[] chars) {
		final int NULL = 0x0, A = 0x1, B = 0x2, C = 0x3, D = 0x4;
		int key;
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case NULL:
				    key = 0x1d;
				    break;
				case A:
				    key = 0x73;
				    break;
				case B:
				    key = 0xd;
				    break;
				case C:
				    key = 0x20;
				    break;
				case D:
				    key = 0x7e;
				    break;
				default:
				    key = i;
			}
			chars[i] ^= key;
		}
		return (new String(chars)).intern();
	}
}
