/*
 * One shared instance; parse only copies text, so the result carries bytes and a length and
 * nothing else.
 */
package unnamed;

/**
 * Reads plain text pasted into an EditorPanel into its bytes and cell attributes. Diagram cells
 * (attribute 0x200) would be recognised from the diagram's glyph texts, which are hidden, so the
 * text comes back as plain cells (no attribute array), as a loaded file does.
 */
class ParserFactory {
	private static final ParserFactory instance = new ParserFactory();

	static ParserFactory getInstance() {
		return instance;
	}

	/**
	 * Copies the first length bytes into a fresh array, so later changes to text do not reach the
	 * key; a length over text.length makes arraycopy throw.
	 */
	ByteKey parse(byte[] text, int length) {
		ByteKey key = new ByteKey();
		key.bytes = new byte[length];
		System.arraycopy(text, 0, key.bytes, 0, length);
		key.length = length;
		return key;
	}
}
