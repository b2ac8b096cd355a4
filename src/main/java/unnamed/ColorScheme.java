/*
 * The editor depends on this contract, one line per call. Lines must be scanned in order, because
 * each call starts in the state that the previous line returned. Changing a line can change the
 * state it ends in, and then later lines need scanning again.
 */
package unnamed;

/**
 * The syntax scanner of a language: writes the style of each character of a line into its
 * attributes (bits 0..4) and returns the state the next line starts in.
 */
public interface ColorScheme {
    /**
     * Style numbers written into the attribute bits 0..4, as the editor reads them: bracket
     * matching skips comments (1) and strings (3), changeCase works on keywords (2).
     */
    int STYLE_PLAIN = 0;
    int STYLE_COMMENT = 1;
    int STYLE_KEYWORD = 2;
    int STYLE_STRING = 3;
    int STYLE_NUMBER = 4;
    int STYLE_OPERATOR = 5;
    /**
     * Masks bits 0..4 (attr & STYLE_MASK gives the style), so style numbers above 31 do not fit;
     * scan keeps the bits above the mask.
     */
    int STYLE_MASK = 0x1f;

    /**
     * Scans bytes start..end (exclusive) of a line that begins in the given state, and writes
     * each character's style into attrs, leaving the other attribute bits as they are. When
     * changes is not null it receives the first column whose style changed, or -1.
     * @return the state at the end of the line
     */
    int scan(Settings style, byte[] bytes, char[] attrs, int start, int end, int state,
             CounterHolder changes);
}
