/*
 * Open, close and join form lookups for diagram glyph bytes; each returns its argument unchanged,
 * so formatting leaves every byte as it is.
 */
package unnamed;

/**
 * Stand-in for the glyph form tables of the structure diagram's font: for a diagram glyph byte,
 * the glyph that opens a branch from it, the one that closes it, and the one joined by an arrow.
 * The font's glyph codes are hidden together with the diagram's glyph texts, so every byte keeps
 * its own form here (source text, which the formatter also passes through, is left unchanged).
 */
final class CharShifter {
    private CharShifter() {
    }

    static byte toOpenForm(byte glyph) {
        return glyph;
    }

    static byte toCloseForm(byte glyph) {
        return glyph;
    }

    static byte toJoinForm(byte glyph) {
        return glyph;
    }
}
