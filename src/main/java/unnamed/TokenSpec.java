/*
 * An immutable glyph-table entry whose length is taken from its text once, at construction.
 */
package unnamed;

/**
 * One glyph entry of the structure diagram's tables: its text, its length, and the flags that
 * {@link IndentFormatter} reads from {@code offset} (the low byte names an alternate entry; 256,
 * 512 and 1024 change how the entry is drawn).
 */
class TokenSpec {
    final String text;
    final int length;
    final int offset;

    TokenSpec(String text) {
        // An offset of 0 leaves all three flag bits clear.
        this(text, 0);
    }

    TokenSpec(String text, int offset) {
        this.text = text;
        this.length = text.length();
        this.offset = offset;
    }
}
