/*
 * Packs the changes of one undo record into a byte array sized in advance, choosing a short or a
 * long layout for each change.
 */
package unnamed;

/**
 * The changes of a kind-8 undo record (see EditorPanel.undoEntry), built in two passes: countChange
 * for every change, allocate, then addChange for every change again. Each change is written as
 * fromLine, toLine, fromCol, toCol, textStart, count and a format byte, read backwards: format 0
 * packs the lines and textStart in shorts and the rest in single bytes, format 1 takes six ints.
 */
final class ChangeList {
    /**
     * Compact is three shorts, three bytes and the format byte, 2+2+1+1+2+1+1 = 10; full is six
     * 4-byte ints plus the format byte, 25.
     */
    private static final int COMPACT_SIZE = 10;
    private static final int FULL_SIZE = 25;

    private int changes;
    private int size;
    private byte[] data;
    private int length;

    private static boolean compact(int fromLine, int toLine, int fromCol, int toCol, int textStart, int count) {
        // A change fits the compact form only when lines and textStart fit in 16 bits and the
        // columns and count fit in 8.
        return fromLine <= 0xffff && toLine <= 0xffff && textStart <= 0xffff
            && fromCol <= 0xff && toCol <= 0xff && count <= 0xff;
    }

    void countChange(int fromLine, int toLine, int fromCol, int toCol, int textStart, int count) {
        changes++;
        size += compact(fromLine, toLine, fromCol, toCol, textStart, count) ? COMPACT_SIZE : FULL_SIZE;
    }

    /**
     * The array is sized from the counting pass, so addChange must then get the same changes with
     * the same values, or the writes outrun it.
     */
    void allocate() {
        data = new byte[size];
        length = 0;
        // Reset so that changeCount counts only the changes written by addChange.
        changes = 0;
    }

    void addChange(int fromLine, int toLine, int fromCol, int toCol, int textStart, int count) {
        changes++;
        int p = length;
        if (compact(fromLine, toLine, fromCol, toCol, textStart, count)) {
            p = EditorPanel.writeShort(data, p, fromLine);
            p = EditorPanel.writeShort(data, p, toLine);
            data[p++] = (byte) fromCol;
            data[p++] = (byte) toCol;
            p = EditorPanel.writeShort(data, p, textStart);
            data[p++] = (byte) count;
            // The format byte comes last, so a reader going backwards meets it first and knows
            // which layout comes before it.
            data[p++] = 0;
        } else {
            p = EditorPanel.writeInt(data, p, fromLine);
            p = EditorPanel.writeInt(data, p, toLine);
            p = EditorPanel.writeInt(data, p, fromCol);
            p = EditorPanel.writeInt(data, p, toCol);
            p = EditorPanel.writeInt(data, p, textStart);
            p = EditorPanel.writeInt(data, p, count);
            data[p++] = 1;
        }
        length = p;
    }

    int changeCount() {
        return changes;
    }

    /** The bytes written: where the backward read starts. */
    int length() {
        return length;
    }

    byte[] getData() {
        return data;
    }
}
