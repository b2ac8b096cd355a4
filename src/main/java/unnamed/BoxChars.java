/*
 * Glyph class and plain-form lookups for row wrapping: hasFlag always returns false and plainForm
 * returns its argument, so no byte counts as a diagram glyph.
 */
package unnamed;

/**
 * Stand-in for the glyph classes of the structure diagram's font, as EditorPanel's row wrapping
 * reads them (1: a line continuing down, 2: a line stopping, 4: a closing glyph) and its plain form.
 * The font's glyph codes are hidden with the diagram's glyph texts (see CharShifter for the other
 * forms), so no byte belongs to a class and every byte is its own plain form: a row is then
 * wrapped as text, never inside a diagram.
 */
final class BoxChars {
	private BoxChars() {
	}

	static boolean hasFlag(byte glyph, int glyphClass) {
		return false;
	}

	static byte plainForm(byte glyph) {
		return glyph;
	}
}
