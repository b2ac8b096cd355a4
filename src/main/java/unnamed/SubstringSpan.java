package unnamed;

final class SubstringSpan
        implements MatchResult {
    SubstringSpan(String text, int offset) {
        this.text = text;
        this.length = text.length();
        this.offset = offset;
    }

    void advance(int n) {
        offset += n;
    }

    public int getLength() {
        return length;
    }

    public int getGroupCount() {
        return 1;
    }

    public String getGroup(int group) {
        return (group == 0) ? text : null;
    }

    public int getStart(int group) {
        return (group == 0) ? 0 : -1;
    }

    public int getEnd(int group) {
        return (group == 0) ? length : -1;
    }

    public int getOffset(int group) {
        return (group == 0) ? offset : -1;
    }

    public int getEndOffset(int group) {
        return (group == 0) ? (offset + length) : -1;
    }

    public String toString() {
        return getGroup(0);
    }

    private String text;
    private int length;
    private int offset;
}
