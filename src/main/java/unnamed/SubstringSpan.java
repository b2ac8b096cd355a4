/*
 * A MatchResult whose only group, 0, is the whole text. Its relative start is 0 and its end is the
 * length, while absolute positions add an offset that advance moves; any other group gives null or
 * -1.
 */
package unnamed;

final class SubstringSpan
        implements MatchResult {
    SubstringSpan(String text, int offset) {
        this.text = text;
        this.length = text.length();
        this.offset = offset;
    }

    void advance(int n) {
        // Shifts only the absolute positions; text and length stay fixed.
        offset += n;
    }

    public int length() {
        return length;
    }

    public int groupCount() {
        return 1;
    }

    public String group(int group) {
        return (group == 0) ? text : null;
    }

    public int start(int group) {
        return (group == 0) ? 0 : -1;
    }

    public int end(int group) {
        return (group == 0) ? length : -1;
    }

    public int absoluteStart(int group) {
        return (group == 0) ? offset : -1;
    }

    public int absoluteEnd(int group) {
        return (group == 0) ? (offset + length) : -1;
    }

    public String toString() {
        return group(0);
    }

    private String text;
    private int length;
    private int offset;
}
