/*
 * Plain mutable data with no methods and no defaults beyond Java's zeros and nulls. Which fields
 * count depends on kind, so a reader must switch on kind before using payload, text or the line
 * numbers.
 */
package unnamed;

/**
 * One entry of an {@link EditorPanel}'s undo or redo history (see EditorPanel.recordEdit and
 * undoEntry). Kinds 0 and 2 remove inserted text, 1 and 2 reinsert saved text, 5 and 7 remove
 * columns, 6 and 7 reinsert lines, and 8 replays a recorded difference (its payload a
 * {@link Chunk}, endLine its byte length). Records of one group are chained through next.
 */
class EditRecord {
    int kind;
    int actionId;
    int flags;
    Object payload;
    EditRecord next;
    int startLine;
    int startCol;
    int endLine;
    int endCol;
    byte[] text;
    char[] attributes;
    int textLength;
    /** The memory the record is reckoned to take. */
    int size;
}
