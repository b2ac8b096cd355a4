/*
 * An action that asks the debug controller to unregister the class for its stored filename and
 * reports success; its label comes from a static string table.
 */
package unnamed;

class FilenameAction implements BooleanAction {
	final String filename;
	final DebugController owner;

	FilenameAction(DebugController owner, String filename) {
		this.owner = owner;
		this.filename = filename;
	}

	public boolean run() {
		owner.unregisterClass(filename);

		// Always reports true; no failure from unregisterClass is signalled here.
		return true;
	}

	@Override
	public String toString() {
		return strings;
	}

    /**
     * XORs a one-character input with a constant; other lengths pass through unchanged.
     */
    private static char[] decodeToChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1) chars[0] = (char)(chars[0] ^ 0x4);
        return chars;
    }

    private static String decodeToString(char[] chars)
    {
        // XORs each character with one of five keys chosen by index mod 5, then interns the
        // result.
        for (int i = 0, len = chars.length; i < len; i++)
        {
            char c = chars[i];
            chars[i] = (char)(c ^ (i % 0x5 == 0 ? 0x57 : i % 0x5 == 1 ? 0x4b : i % 0x5 == 2 ? 0x60 : i % 0x5 == 3 ? 0x38 : 0x4));
        }
        return new String(chars).intern();
    }

	private static String strings = decodeToString(decodeToChars(""));
}
