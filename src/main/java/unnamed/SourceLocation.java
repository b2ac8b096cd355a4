/*
 * An immutable pair of the document string and the caret's row start, set once in the constructor
 * and read through two getters.
 */
package unnamed;

/** The document (or the class at the caret line) and the row start of the caret, as DocumentFrame.getCurrentInfo gives them. */
class SourceLocation {
    private final String document;
    private final int position;

    SourceLocation(String document, int position) {
        this.document = document;
        this.position = position;
    }

    public String getDocument() {
        return document;
    }

    public int getPosition() {
        return position;
    }
}
