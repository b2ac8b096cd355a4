/*
 * scan clears the style bits of every attribute in the range, keeps its other bits, and reports
 * the first position whose style was not plain.
 */
package unnamed;

/** The scanner of plain text: every character gets the plain style. */
class TextFlagger implements ColorScheme {
    public int scan(Settings style, byte[] bytes, char[] attrs, int start, int end, int state,
                    CounterHolder changes) {
        // first stays -1 when the range was already plain; with attrs[7] styled in the range 5 to
        // 10, changes gets 7.
        int first = -1;
        for (int i = start; i < end; i++) {
            if ((attrs[i] & STYLE_MASK) != STYLE_PLAIN && first < 0)
                first = i;
            attrs[i] = (char) (attrs[i] & ~STYLE_MASK);
        }
        if (changes != null)
            changes.setValue(first);
        // Plain text carries no state to the next line, so 0 is returned and the state passed in
        // is ignored.
        return 0;
    }
}
