/*
 * Holds one editor line's text and per-column attributes in parallel arrays, along with its
 * scanner state, painted width, fold data and numbering. The static get and set helpers read and
 * write these fields for other classes of the package.
 */
package unnamed;

/**
 * One row of an {@link EditorPanel}: its bytes and their attributes, and the row's flags and
 * numbers.
 */
public class EditorRow {
    /** The row's text, one byte per column; holds at least length + 1 entries. */
    byte[] bytes;
    /**
     * Per column: the style (bits 0..4, see {@link ColorScheme}), 0x20 hidden while editable,
     * 0x200 a structure-diagram cell, 0x400 marked.
     */
    char[] attrs;
    /**
     * The count of columns in use; entries of bytes and attrs past it are spare.
     */
    int length;
    /** Row flags: 1 folded (its continuation rows are hidden), 2 bookmark, 4 breakpoint, 8, 16. */
    int flags;
    /** The scanner state at the end of the row. */
    int state;
    /** The painted width of the row. */
    int width;
    /** The row's visible index, -1 while it is folded away. */
    int span;
    /** The rows folded into this one, or null. */
    LinkedNode links;
    /** The length shown for a folded row, and its shown bytes and attributes. */
    int linkEnd;
    byte[] foldBytes;
    char[] foldAttrs;
    /** The row's line number (0-based), and the number shown while folded. */
    int lineNumber;
    int foldedNumber;
    /** The row's offset in the numbering of its source. */
    int sourceOffset;

    /**
     * The panel the row belongs to, fixed at construction.
     */
    final EditorPanel owner;

    public EditorRow(EditorPanel owner) {
        this.owner = owner;
        // Both arrays start with 16 entries while length is 0, so the length + 1 rule of bytes
        // holds from the start.
        this.bytes = new byte[16];
        this.attrs = new char[16];
    }

    static int getFlags(EditorRow row) {
        return row.flags;
    }

    static void setFlags(EditorRow row, int flag) {
        // Only turns bits on: setFlags(row, 2 | 4) sets bookmark and breakpoint and leaves the
        // other bits as they were.
        row.flags |= flag;
    }

    static void clearFlags(EditorRow row, int mask) {
        // Keeps only the bits set in mask, so mask names the bits to keep: clearing the bookmark
        // takes clearFlags(row, ~2).
        row.flags &= mask;
    }

    static int getState(EditorRow row) {
        return row.state;
    }

    static void setState(EditorRow row, int state) {
        row.state = state;
    }

    static int getWidth(EditorRow row) {
        return row.width;
    }

    static void setWidth(EditorRow row, int width) {
        row.width = width;
    }

    static int getSpan(EditorRow row) {
        return row.span;
    }

    static LinkedNode getLinks(EditorRow row) {
        return row.links;
    }

    static int getLinkEnd(EditorRow row) {
        return row.linkEnd;
    }

    static int getLineNumber(EditorRow row) {
        return row.lineNumber;
    }
}
