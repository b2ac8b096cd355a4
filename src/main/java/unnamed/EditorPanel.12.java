package unnamed;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.dnd.DropTargetListener;
import java.util.List;
import javax.swing.JPanel;

/**
 * Editable text panel that keeps its content as lines of byte cells, each
 * with a flag word.
 */
public class EditorPanel extends JPanel implements Stateful, TransferSource, DropTargetListener {

    private static List lineList;

    private static final int MAX_BUFFER_SIZE = 50000;

    private static final int DEFAULT_WIDTH = 150;
    private static final int MARGIN = 10;
    private static final int MARGIN2 = 10;
    protected static final int BORDER_WIDTH = 2;

    static byte[] buffer;
    static Image icon;

    static Graphics offscreenGraphics;

    public static final int MODE_INSERT = 1;
    public static final int MODE_OVERWRITE = 2;
    public static final int KIND_NONE = 0;
    public static final int ACTION_COPY2 = 1;
    public static final int ACTION_PASTE2 = 2;
    public static final int ACTION_SELECT = 3;
    public static final int ACTION_UNDO = 4;

    public static final int ATTR_MARKED = 2;

    static final int[] charWidths;

    private static final int EDGE_LEFT = 1;
    private static final int KIND_ZERO2 = 0;

    protected static final int ACTION_PENCIL = 16;
    protected static final int DEFAULT_INDENT = 32;
    public static final int ACTION_FIND = 6;

    private static final int CARET_VISIBLE = 1;

    // Cell flag bits.
    public static final int FLAG_BLOCK = 0x2;
    public static final int FLAG_BOLD = 0x80;
    public static final int FLAG_ITALIC = 0x100;
    public static final int FLAG_BREAK = 0x200;

    protected EditorPanel2[] markers;
    protected int markerCount;

    protected int caretCol;
    protected int caretLine;
    protected int anchorCol;
    boolean adjustMarkers;

    boolean autoScroll;

    int drawMode;

    // Multi-line storage: lines[] holds content; lineCount = live extent.
    protected TextLine[] lines;
    int lineCount;

    // Active selection span (line/col, inclusive).
    protected int selStartLine;
    protected int selEndLine;
    protected int selStartCol;
    protected int selEndCol;

    private int[][] cellFlags;
    private int[] cellWidths;
    int changeCounter;

    private int fixedWidth;

    int hoverLine = -1;

    int lastClickColumn = -1;

    private int charWidth = 3;
    private int charHeight = 3;

    EditorPanel2 activeCell;

    private boolean dirty2;

    boolean dropAccepted;
    protected boolean editable;
    int hoverRow = -1;
    int hoverCol;

    private ActionTimer blinkTimer;
    boolean blinkOn;

    /**
     * Changes ASCII letters only, and only in cells whose low five flag bits equal FLAG_BLOCK and
     * that lack FLAG_BREAK. With no selection it covers the whole document.
     */
    public void changeCase(boolean upper) {
        int startLine, startCol, endLine, endCaretAbs;
        if (!hasSelection()) {
            startLine = 0;
            startCol = 0;
            endLine = lineCount - 1;
            endCaretAbs = lines[endLine].length;
        } else {
            startLine = selStartLine;
            startCol = selStartCol;
            endLine = selEndLine;
            // selEndCol is inclusive, so one is added to make the bound exclusive, then clamped to
            // the line length.
            endCaretAbs = Math.min((selEndCol) + 1, lines[endLine].length);
        }

        // Marker adjustment and the pending style stay off for the whole batch and are restored
        // before the single relayout and notification at the end.
        setPendingStyle(true, 0);
        adjustMarkers = false;

        byte[] runBuf = new byte[100];
        for (int l = startLine; l <= endLine; l++) {
            TextLine line = lines[l];
            int col = l == startLine ? startCol : 0;
            while (col < line.length && (l != endLine || col < endCaretAbs)) {
                // Skip if cell is a break, or if class isn't BLOCK.
                int cls = (line.flags[col] & FLAG_BREAK) != 0 ? 0
                        : (line.flags[col] & 0x1F);
                if (cls != FLAG_BLOCK) {
                    col++;
                    continue;
                }
                int start = col;
                // Collects one maximal run of matching cells, stopping at the exclusive end bound
                // on the last line.
                while (col < line.length
                        && (l != endLine || col < endCaretAbs)
                        && (line.flags[col] & FLAG_BREAK) == 0
                        && (line.flags[col] & 0x1F) == FLAG_BLOCK) {
                    col++;
                }
                // The buffer starts at 100 bytes and grows only for a longer run.
                if (col - start > runBuf.length) {
                    runBuf = new byte[col - start];
                }
                System.arraycopy(line.text, start, runBuf, 0, col - start);
                for (int k = 0; k < col - start; k++) {
                    if (upper && runBuf[k] >= 'a' && runBuf[k] <= 'z') {
                        runBuf[k] -= 32;
                    } else if (!upper && runBuf[k] >= 'A' && runBuf[k] <= 'Z') {
                        runBuf[k] += 32;
                    }
                }
                // The run is deleted and reinserted at the same start with the same length, so col
                // still indexes the cell after the run.
                deleteText(l, start, l, col - 1, 1, 5);
                insertText2(runBuf, null, col - start, l, start, 8, upper ? 20 : 21);
            }
        }

        setPendingStyle(false, 0);
        adjustMarkers = true;
        relayoutAll();
        resetLayout(true);
        flushRows();
        fireChanged();
        fireHistoryChanged();
    }

    public void setReadOnly(boolean readOnly) {
        // Nothing is rebuilt when the stored value already equals the argument.
        if (this.editable == readOnly) return;
        this.editable = readOnly;
        updateAllSegments();
        refreshAll();
    }

    public void insertChar(EditorPanel2 cell, char c, boolean flagBreak) {
        EditorPanel2 target = cell;
        // With autoScroll and no selection, the single cell under the caret becomes the selection,
        // so the typed char replaces it.
        if (autoScroll && !hasSelection() && caretCol < lines[caretLine].length) {
            selStartLine = selEndLine = caretLine;
            selStartCol = selEndCol = caretCol;
        }
        boolean pasteable = false;
        boolean singleLine = false;
        int changed = 0;

        if (hasSelection()) {
            // adjustMarkers is saved here and always restored, even though it is turned off for a
            // selection within the caret line.
            boolean savedAdjust = adjustMarkers;
            if (selStartLine == caretLine && selEndLine == caretLine) {
                adjustMarkers = false;
                singleLine = true;
            }

            int oldFlags = TextLine._access$8800(lines[caretLine]);
            pasteable = canPaste();
            // changed is 1 only when the caret line's value read through TextLine._access$8800
            // differs after canPaste.
            if (singleLine && pasteable) changed = TextLine._access$8800(lines[caretLine]) != oldFlags ? 1 : 0;
            singleLine &= pasteable;
            adjustMarkers = savedAdjust;
        }

        TextLine line = lines[caretLine];
        if ((TextLine._access$4800(line) & EDGE_LEFT) == 0 && TextLine._access$4400(line) == null) {
            // Room for one more cell is ensured before the shift below writes at length.
            ensureRowCapacity(line, line.length + 1);
            if (!pasteable) {
                int col = caretCol;
                if (advanceSelection()) {
                    highlightRange(false, caretLine, col);
                    dirty2 = false;
                }
            }
            if (line.length > caretCol) {
                // text and flags are shifted together so each byte keeps its flag word.
                System.arraycopy(line.text, caretCol, line.text, caretCol + 1, line.length - caretCol);
                System.arraycopy(line.flags, caretCol, line.flags, caretCol + 1, line.length - caretCol);
            }
            line.text[caretCol] = (byte) c;
            line.flags[caretCol++] = (char) (flagBreak ? FLAG_BREAK : 0);
            anchorCol = caretCol;
            updateRows(false);

            // Reparse extent: to the last line when changed, the whole caret line when pasteable,
            // otherwise from the inserted column only.
            if (changed != 0) reparseRange(caretLine, lineCount - 1, true);
            else if (pasteable) reparseSegment(caretLine, 0, true);
            else reparseSegment(caretLine, caretCol - 1, false);
            if (target == null) target = activeCell;
            target.charTyped();
            int before = changeCounter;
            computeSegmentWidth(caretLine, true);
            // Rows are flushed only when computing the segment width changed changeCounter.
            if (before != changeCounter) flushRows();
            recordEdit(caretLine, caretCol - 1, caretLine, caretCol - 1, pasteable ? 2 : 0, 1, false, null);
            fireChanged();
        } else {
            if (changed != 0) reparseRange(caretLine, lineCount - 1, true);
            else if (singleLine) reparseRange(caretLine, caretLine, true);
        }
    }

    private int getMarkStart() {
        // A negative mark is returned unchanged as "no mark".
        if (hoverLine < 0) return hoverLine;
        return TextLine._access$6400(lines[hoverLine]);
    }

    private int getMarkEnd() {
        if (lastClickColumn < 0) return lastClickColumn;
        return TextLine._access$6400((lines[lastClickColumn]));
    }

    private void setMarkFromMap(int mark1, int mark2, int[] m) {
        // Negative arguments leave the field as it is. A non-null m remaps the index.
        if (mark1 >= 0) hoverLine = m == null ? mark1 : m[mark1];
        if (mark2 >= 0) lastClickColumn = m == null ? mark2 : m[mark2];
    }

    final boolean hasSelection2() {
        return fixedWidth > 0 || hoverLine >= 0 || lastClickColumn >= 0 || dropAccepted;
    }

    protected void setVisibleRows(int drawMode) {
        this.drawMode = drawMode;
    }

    final void updateRows(boolean fullRepaint) {
        for (int m = 0; m < markerCount; m++) {
            EditorPanel2._access$13900(markers[m], fullRepaint);
        }
    }

    /**
     * Distance from column pos of row index to its next wrap point, plus the
     * row's offset:
     *   inFirst = pos < cellFlags[index][0] - cellWidths[index]
     *   slot    = inFirst ? 0 : 1
     *   rel     = inFirst ? pos : pos - cellFlags[index][0]
     *   result  = cellFlags[index][slot] - (rel + cellWidths[index]) % cellFlags[index][slot] + cellWidths[index]
     */
    final int wrapIndex(int index, int pos) {
        // Example with cellFlags[index] = {8, 4} and cellWidths[index] = 2: pos 3 gives 8 - 5 % 8
        // + 2 = 5, and pos 10 gives slot 1 with rel 2, so 4 - 4 % 4 + 2 = 6.
        int usedA = 0;
        int usedB = 1;
        int inFirst = pos < cellFlags[index][usedA] - cellWidths[index] ? 1 : 0;
        int slot = inFirst != 0 ? usedA : usedB;
        int rel = inFirst != 0 ? pos : pos - cellFlags[index][usedA];
        return cellFlags[index][slot] - (rel + cellWidths[index]) % cellFlags[index][slot] + cellWidths[index];
    }

    /**
     * Distance from step to the next boundary: the first boundary lies at
     * charWidth, later ones every charHeight.
     */
    private int getStepWidth(int step) {
        // With the defaults 3 and 3, step 1 gives 2 and step 5 gives 3 - 2 % 3 = 1.
        if (step < charWidth) return charWidth - step;
        return charHeight - (step - charWidth) % charHeight;
    }

    /**
     * Converts a (row, col) position into an offset over all lines, counting
     * one separator after each line.
     */
    final int toLinearOffset(int row, int col) {
        // Example with line lengths 4 and 2: (1, 1) gives 5 + 1 = 6. A row past the last line
        // counts as the last line, and col is clamped to length + 1.
        int offset = 0;
        int r = 0;
        while (true) {
            if (r >= row) break;
            if (r >= lineCount - 1) break;
            offset += lines[r].length + 1;
            r++;
        }
        return offset + Math.min(col, lines[r].length + 1);
    }

    /**
     * Converts a linear offset back to a line and column. An offset past the
     * end maps to the end of the last line.
     */
    private IntRange locatePosition(int offset) {
        int total = 0;
        for (int r = 0; r < lineCount; r++) {
            total += lines[r].length + 1;
            if (total > offset) {
                // offset falls inside this line: newCol = offset - lengthBeforeThisLine.
                IntRange pos = new IntRange(null);
                pos.start = r;
                pos.end = offset - (total - (lines[r].length + 1));
                return pos;
            }
        }
        // Fall back: last line.
        IntRange pos = new IntRange(null);
        pos.start = lineCount - 1;
        pos.end = lines[pos.start].length;
        return pos;
    }

    /**
     * Sets the hovered position and repaints the previously and newly hovered
     * rows; when on, starts the 150 ms blink timer.
     */
    public void setHover(int row, int col, boolean on) {
        int oldRow = hoverRow;
        if (on) {
            if (blinkTimer == null) {
                // The timer is created once and reused by later calls.
                blinkTimer = new ActionTimer(150, new DeferredRefreshListener(this));
            }
            blinkOn = true;
            blinkTimer.start();
        } else {
            blinkOn = false;
        }
        hoverRow = row;
        hoverCol = col;
        // The old row is bounded by lineCount because lines may have been removed since it was
        // stored.
        if (oldRow >= 0 && oldRow < lineCount) reparseRange(oldRow, oldRow, false);
        if (hoverRow >= 0) reparseRange(hoverRow, hoverRow, false);
    }

    /**
     * Returns the flag bits of the cell under mask, or 0 when the cell lacks
     * FLAG_BREAK.
     */
    public int getCharFlags(TextLine line, int col, int mask) {
        if ((line.flags[col] & FLAG_BREAK) == 0) return 0;
        // The mask is applied as given, so FLAG_BREAK itself is returned when the mask includes
        // it.
        return line.flags[col] & mask;
    }

    /**
     * Like getCharFlags, but addresses the cell by row index.
     */
    public int getCharFlagsAt(int row, int col, int mask) {
        if ((lines[row].flags[col] & FLAG_BREAK) == 0) return 0;
        return lines[row].flags[col] & mask;
    }

    /**
     * Converts the string to chars; a single char is XORed with 63.
     */
    private static char[] scrambleChars(String s) {
        // s must be non-empty, since chars[0] is read whenever the length is below 2.
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 63;
        return chars;
    }

    /**
     * XORs the chars with a repeating five-value key and returns the interned
     * result.
     */
    private static String unscrambleString(char[] chars) {
        // The XOR is applied in place, so the caller's array is changed as well.
        int length = chars.length;
        char[] work = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] cur = work;
            int idx = i;
            char c = cur[idx];
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 63;
                    break;
            }
            cur[idx] = (char) (c ^ key);
        }
        return new String(work).intern();
    }

}
