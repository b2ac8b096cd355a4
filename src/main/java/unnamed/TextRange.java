package unnamed;

/**
 * Represents a range of text within a larger string.
 */
class TextRange {

    private String text;
    private int offset;
    private int length;

    public TextRange(String value) {
        this(value, 0);
    }

    public TextRange(String text, int offset) {
        this.text = text;
        this.length = text.length();
        this.offset = offset;
    }

    // Accessors for other classes of the package
    static int offsetOf(TextRange range) {
        return range.offset;
    }

    static int lengthOf(TextRange range) {
        return range.length;
    }

    static String textOf(TextRange range) {
        return range.text;
    }
}
