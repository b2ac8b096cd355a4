package unnamed;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetListener;
import java.util.List;
import javax.swing.JPanel;

/**
 * Rows live in lines. A span folds the rows after a given row, and cellIndex maps each visible
 * index back to its row.
 */
public class EditorPanel extends JPanel implements Stateful, TransferSource, DropTargetListener {
    private static List lineList;

    private static final int MAX_BUFFER_SIZE = 50000;
    private static final int DEFAULT_WIDTH = 150;
    private static final int BUFFER_SIZE = 100;
    static byte[] buffer;
    static Image icon;
    static Graphics offscreenGraphics;

    private static final int CARET_BLINK = 4;

    protected static final String defaultText;

    public static final int MODE_INSERT2 = 1;
    public static final int MODE_DOUBLE = 2;

    protected static final Toolkit toolkit;

    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;

    public static final int ATTR_HIDDEN = 4;
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_RIGHT = 2;

    protected static final int FLAG_BEAT = 24;
    protected static final int DEFAULT_INDENT = 32;
    protected static final int FLAG_COLUMN_MODE = 64;
    protected static final int FLAG_REST = 128;
    protected static final int FLAG_ACCENT = 256;

    public static final int ALIGN_LEFT = 0;
    public static final int CMD_ONE = 1;
    public static final int CMD_FOUR = 4;
    public static final int ACTION_FIND = 6;
    public static final int ACTION_REFRESH = 16;

    private static final int CARET_NONE = 0;
    private static final int CARET_VISIBLE = 1;

    protected EditorCell[] markers;
    protected int markerCount;
    protected int caretCol;
    protected int caretLine;
    protected int anchorCol;
    boolean layoutOnChange;
    protected EditorRow[] lines;
    int[] cellIndex;
    int lineCount;
    int activeLineCount;
    private int baseState;
    protected int selStartLine;
    protected int selEndLine;
    boolean dirty4;

    int hoverLine = -1;

    int lastClickColumn = -1;
    boolean active2;
    private boolean dirty;

    EditorCell activeCell;
    int dropIndex;

    public void markDirty2() {
        dirty = true;
    }

    /**
     * Sets dirty4, not the field markDirty2 sets.
     */
    public void setDirty(boolean dirty) {
        this.dirty4 = dirty;
    }

    public void refreshAll() {
        if (!active2) {
            return;
        }
        layoutRows();
        updateRows();
        flushRows();
        fireChanged();
    }

    public void requestRepaint() {
        if (!active2) {
            requestFullRepaint();
        } else {
            dropIndex = 1;
            activeCell.canvas.repaint();
        }
    }

    public void requestFullRepaint() {
        dropIndex = 10;
        activeCell.canvas.repaint();
    }

    /** Index of the last line, moved back to the start of a span that ends there. */
    protected int lastVisibleIndex() {
        int index = lineCount - 1;
        SpanNode node;
        // Needs at least one row. A negative first node means the last row closes a span, and its
        // length leads back to the row that opened it.
        if ((node = lines[index].spans) != null && node.length < 0) {
            index += node.length;
        }
        return index;
    }

    /** Makes room for delta rows after index and renumbers the rows behind them. */
    final boolean shiftCells(int index, int delta) {
        if (delta == 0) {
            return false;
        }
        setSegmentCount(lineCount + delta);
        activeLineCount += delta;
        boolean changed = updateZoom(baseState + delta);
        // Positions past index move with their rows; positions at or before index stay.
        if (index < hoverLine) {
            hoverLine += delta;
        }
        if (index < lastClickColumn) {
            lastClickColumn += delta;
        }
        for (int m = 0; m < markerCount; m++) {
            if (index < markers[m].firstRow) {
                markers[m].firstRow += delta;
            }
        }
        // Rows appended by setSegmentCount are swapped down from the end into index+1 to
        // index+delta; e.g. index 3 and delta 2 move old rows 4 onward to 6 onward and leave the
        // new rows at 4 and 5.
        for (int k = lineCount - 1; k > index + delta; k--) {
            EditorRow swap = lines[k];
            lines[k] = lines[k - delta];
            lines[k - delta] = swap;
        }
        int cell = -1;
        // Rows after the gap keep their order, and their visible and source numbers grow by delta.
        // cellIndex is rewritten to their new positions.
        for (int r = index + delta + 1; r < lineCount; r++) {
            if (lines[r].cellIndex >= 0) {
                lines[r].cellIndex += delta;
                if (cell == -1) {
                    cell = lines[r].cellIndex;
                }
                cellIndex[lines[r].cellIndex] = r;
            }
            lines[r].sourceOffset += delta;
        }
        if (cell == -1) {
            cell = activeLineCount;
        }
        int offset;
        if (index + delta + 1 < lineCount) {
            offset = lines[index + delta + 1].sourceOffset;
            // A following row with bit 1 shares the source offset of the row above, so counting
            // down from one past it gives the last new row that same offset.
            if ((lines[index + delta + 1].flags & 1) != 0) {
                offset++;
            }
        } else {
            // With no row after the gap, the last new row gets baseState - 1.
            offset = baseState;
        }
        // New rows are always visible and take the visible indexes just below the first visible
        // row after them.
        for (int r = index + delta; r > index; r--) {
            lines[r].cellIndex = --cell;
            cellIndex[cell] = r;
            lines[r].sourceOffset = --offset;
        }
        return changed;
    }

    /** Removes the count rows that follow index. */
    private boolean removeCells(int index, int count, int extra) {
        boolean changed = false;
        if (index < hoverLine) {
            hoverLine -= count;
            // A position inside the removed rows lands on index, and that counts as a change.
            if (hoverLine < index) {
                hoverLine = index;
                changed |= true;
            }
        }
        if (index < lastClickColumn) {
            lastClickColumn -= count;
            if (lastClickColumn < index) {
                lastClickColumn = index;
                changed |= true;
            }
        }
        int visibleRemoved = 0;
        int flagRemoved = extra;
        // The removed rows are index+1 to index+count; extra is added to the number of source
        // units dropped.
        for (int r = 1; r <= count; r++) {
            if (lines[index + r].cellIndex >= 0) {
                visibleRemoved++;
            }
            ensureRowCapacity(lines[index + r], 0);
            if ((lines[index + r].flags & 1) == 0) {
                flagRemoved++;
            }
        }
        // Removed rows are swapped to the tail so setSegmentCount can cut them off.
        for (int r = index + 1; r + count < lineCount; r++) {
            EditorRow swap = lines[r];
            lines[r] = lines[r + count];
            lines[r + count] = swap;
        }
        // The value held before setSegmentCount is put back, so the reduced count takes effect
        // only through updateZoom.
        int base = baseState;
        int base1 = baseState;
        setSegmentCount(lineCount - count);
        baseState = base1;
        if (visibleRemoved > 0) {
            for (int r = index + 1; r < lineCount; r++) {
                if (lines[r].cellIndex >= 0) {
                    lines[r].cellIndex -= visibleRemoved;
                    cellIndex[lines[r].cellIndex] = r;
                }
            }
            activeLineCount -= visibleRemoved;
        }
        if (flagRemoved > 0) {
            for (int r = index + 1; r < lineCount; r++) {
                lines[r].sourceOffset -= flagRemoved;
            }
            base -= flagRemoved;
        }
        return changed | updateZoom(base) | updateSelectionCounts();
    }

    /** Rebuild segment indices from the span layout. */
    private boolean reindexCells() {
        for (int i = 0; i < lineCount; i++) {
            SpanNode span = lines[i].spans;
            // A span running past the last row cannot be kept, so all spans are dropped before
            // numbering.
            if (span != null && span.length > 0 && i + span.length >= lineCount) {
                resetCells(true, true);
                break;
            }
        }
        int i = 0;
        int visible = 0;
        while (i < lineCount) {
            lines[i].cellIndex = visible;
            cellIndex[visible] = i;
            SpanNode span = lines[i].spans;
            i++;
            visible++;
            // Only the first node of a row hides rows. E.g. with 5 rows and a span of 2 on row 1,
            // rows 2 and 3 get -1, row 4 gets visible index 2, and activeLineCount becomes 3.
            if (span != null && span.length > 0) {
                int end = i + span.length;
                while (i < end) {
                    lines[i++].cellIndex = -1;
                }
            }
        }
        activeLineCount = visible;
        // Starting at -1 gives the first row without bit 1 offset 0; rows with bit 1 repeat the
        // offset of the row above.
        int flag = -1;
        for (int r = 0; r < lineCount; r++) {
            if ((lines[r].flags & 1) == 0) {
                flag++;
            }
            lines[r].sourceOffset = flag;
        }
        return updateZoom(flag + 1);
    }

    /** Place the caret on a segment. */
    protected void placeCursor(int line, int col) {
        caretLine = line;
        caretCol = col;
        // A row that holds spans keeps the caret at column 0.
        if (lines[caretLine].spans != null) {
            caretCol = 0;
        }
    }

    /** Move the caret; returns true when it changed. */
    protected boolean moveCursor(int line, int col) {
        if (caretLine == line && caretCol == col) {
            return false;
        }
        caretLine = line;
        caretCol = col;
        return true;
    }

    /**
     * With a selection over more than one row, the whole range is folded, by column when extend is
     * set; otherwise the block at the caret is.
     */
    public void applySelection(boolean extend) {
        if (selStartLine != -1 && selStartLine != selEndLine) {
            int start = selStartLine;
            int end = selEndLine;
            if (start == end) {
                return;
            }
            if (extend) {
                selectRange(start, end, 0, true);
            } else {
                createSpan(start, end, true, true, 12);
            }
            advanceSelection();
            clearSelection();
            resetLayout(true);
            updateRows();
            notifyMode(4);
            return;
        }
        selectCell(caretLine, caretCol, extend);
    }

    private void selectCell(int line, int col, boolean extend) {
        expandSpan(line, col, extend, false);
    }

    /**
     * Finds the block of rows sharing a marked column near col. It either removes the folding when
     * flag is set and the block is already folded, or folds the block: through selectRange when
     * notify is set, otherwise as one span per run.
     */
    private void expandSpan(int line, int col, boolean notify, boolean flag) {
        int row = line;
        int column = col;
        EditorRow rowObj = lines[row];
        // The search starts two columns right of col, clamped to the row's last column. It steps
        // back one column when that column lacks bit 4 or has bit 8.
        column += 2;
        if (column >= rowObj.endColumn) {
            column = rowObj.endColumn - 1;
        } else if (getCharFlags(rowObj, column, 4) == 0 || getCharFlags(rowObj, column, 8) != 0) {
            column--;
        }
        for (; column >= 0 && getCharFlags(rowObj, column, 60) == 0; column--)
            ;
        if (column >= 0 && isBlankByte(rowObj.charFlags[column])) {
            // wordMode is 1 only when exactly bits 4 and 32 of mask 60 are set, which lets left
            // and right pass rows with bit 16.
            int wordMode = getCharFlags(rowObj, column, 60) == 36 ? 1 : 0;
            while (row < lineCount - 1 && getCharFlagsAt(row, column, 60) == 4) {
                row++;
                if (lines[row].endColumn < column) {
                    row--;
                    break;
                }
            }
            if (getCharFlagsAt(row, column, 32) == 0) {
                return;
            }
            int left;
            for (left = row; left > 0 && lines[left - 1].endColumn > column && getCharFlagsAt(left, column, 4) == 0
                    && getCharFlagsAt(left - 1, column, 32) != 0
                    && (wordMode != 0 || getCharFlagsAt(left, column, 16) == 0); left--)
                ;
            int right;
            for (right = row; right < lineCount - 1 && lines[right + 1].endColumn > column
                    && getCharFlagsAt(right, column, 8) == 0 && getCharFlagsAt(right + 1, column, 32) != 0
                    && (wordMode != 0 || right == row || getCharFlagsAt(right, column, 16) == 0); right++)
                ;
            // At least one row must lie strictly between left and right.
            if (right <= left + 1) {
                return;
            }
            int flagA = 0;
            int flagB = 0;
            // flagB becomes 1 when the rows are already folded, either as one span of right - left
            // - 1 rows or as one span per run between rows with bit 8 or 16.
            if (flag) {
                if (lines[left + 1].spans == null
                        || lines[left + 1].spans.length != right - left - 1) {
                    int unusedA = 0;
                    int unusedB = 0;
                    int prev = left;
                    int bad = 0;
                    int seen = 0;
                    for (int c = left + 1; c <= right; c++) {
                        if (getCharFlagsAt(c, column, 24) != 0) {
                            if (prev >= 0 && prev < c - (getCharFlagsAt(c, column, 16) != 0 ? 2 : 1)) {
                                if (lines[prev + 1].spans == null) {
                                    bad = 1;
                                    break;
                                }
                                int len = c - prev - (getCharFlagsAt(c, column, 16) != 0 ? 2 : 1);
                                seen = 1;
                                if (lines[prev + 1].spans.length != len) {
                                    bad = 1;
                                    break;
                                }
                            }
                            prev = c;
                        }
                    }
                    flagB = seen != 0 && bad == 0 ? 1 : 0;
                } else {
                    flagB = 1;
                }
            }
            int changed;
            if (flagB != 0) {
                clearSpans(left, right);
                changed = 1;
            } else if (notify) {
                selectRange(left, right, column, false);
                changed = 1;
            } else {
                setPendingStyle(true, 0);
                left++;
                changed = 0;
                // Rows with bit 16 split the block; each run of at least two rows gets its own
                // span.
                for (int c = left; c <= right; c++) {
                    if (getCharFlagsAt(c, column, 16) != 0) {
                        if (c > left + 1) {
                            createSpan(left, c - 1, false, true, 12);
                            changed = 1;
                        }
                        left = c + 1;
                    } else if (c == right && c > left) {
                        createSpan(left, c, false, true, 12);
                        changed = 1;
                    }
                }
                setPendingStyle(false, 0);
            }
            if (changed != 0) {
                advanceSelection();
                reindexCells();
                clearSelection();
                resetLayout(true);
                updateRows();
                notifyMode(4);
            }
            return;
        }
    }

    public void selectAll(boolean notify) {
        int first = 0;
        int last = lineCount - 1;
        // Fewer than two rows leave nothing to fold.
        if (last <= first) {
            return;
        }
        clearSelection();
        if (notify) {
            selectRange(first, last, 0, true);
        } else {
            createSpan(first, last, true, true, 12);
        }
        advanceSelection();
        resetLayout(true);
        updateRows();
        notifyMode(4);
    }

    public void extendSelection(boolean notify) {
        if (selStartLine != -1 && selStartLine != selEndLine) {
            clearSpans(selStartLine, selEndLine);
            advanceSelection();
            return;
        }
        selectFromIndex(caretLine, true, true, lineCount - 1, notify, 13);
    }

    /**
     * type is the lowest column visited; columns run from the widest row's last column down to it.
     */
    private void selectRange(int start, int end, int type, boolean notify) {
        int maxCol = 0;
        for (int r = start; r <= end; r++) {
            if (lines[r].endColumn > maxCol) {
                maxCol = lines[r].endColumn;
            }
        }
        setPendingStyle(true, 0);
        for (int c = maxCol - 1; c >= type; c--) {
            for (int r = start; r <= end; r++) {
                EditorRow row = lines[r];
                if (row.spans != null && row.spans.length > 0) {
                    r += row.spans.length;
                } else if (row.cellIndex >= 0 && row.endColumn > c && isPunctChar(row.charFlags[c])
                        && lines[r + 1].spans == null) {
                    // expandRange returns the last row it handled, so the scan continues after it.
                    r = expandRange(r, c, start, end);
                }
            }
        }
        setPendingStyle(false, 0);
        if (notify) {
            reindexCells();
        }
    }

    /**
     * Same block search as in expandSpan, kept inside min..max.
     */
    private int expandRange(int start, int col, int min, int max) {
        int row = start;
        while (row < max && getCharFlagsAt(row, col, 60) == 4) {
            row++;
            if (lines[row].endColumn < col) {
                return row;
            }
        }
        if (getCharFlagsAt(row, col, 32) == 0) {
            return row;
        }
        int left;
        for (left = row; left > min && lines[left - 1].endColumn > col && getCharFlagsAt(left, col, 4) == 0
                && getCharFlagsAt(left - 1, col, 32) != 0; left--)
            ;
        int right;
        for (right = row; right < max && lines[right + 1].endColumn > col && getCharFlagsAt(right, col, 8) == 0
                && getCharFlagsAt(right + 1, col, 32) != 0; right++)
            ;
        left++;
        int result = right;
        for (int c = left; c <= right; c++) {
            if (getCharFlagsAt(c, col, 16) != 0) {
                if (c > left + 1) {
                    int endRow = createSpan(left, c - 1, false, true, 12);
                    if (endRow > result) {
                        result = endRow;
                    }
                }
                left = c + 1;
            } else if (c == right && c > left) {
                result = createSpan(left, c, false, true, 12);
            }
        }
        return result;
    }

    /**
     * Folds rows first+1 to last under row first. It links a node of length last - first into row
     * first and a node of length first - last into row last; e.g. 2 and 5 give 3 on row 2 and -3
     * on row 5, hiding rows 3 to 5. Returns the row the caller should continue after.
     */
    private int createSpan(int start, int end, boolean notify, boolean record, int type) {
        int first = start;
        int last = end;
        // Rows with bit 1 of flags continue the row above, so a span may neither start on one nor
        // end just before one.
        for (; first < last && (lines[first].flags & 1) != 0; first++)
            ;
        if (first == last) {
            return last;
        }
        int origEnd = last;
        for (; last < lineCount - 1 && (lines[last].flags & 1) != 0; last++)
            ;
        // The range reached the last row and that row still continues another, so no complete unit
        // can end the span.
        if ((lines[last].flags & 1) != 0) {
            return origEnd;
        }
        SpanNode span;
        if ((span = lines[last].spans) != null && span.length > 0) {
            last += span.length;
        }
        // Every span starting inside the range must also end inside it, and no row may start with
        // a negative node closing a span begun outside; otherwise the rows are left unchanged.
        for (int r = first; r <= last; r++) {
            SpanNode inner;
            if ((inner = lines[r].spans) != null) {
                if (inner.length <= 0 || r + inner.length > last) {
                    return origEnd;
                }
                if (inner.length > 0) {
                    r += inner.length;
                }
            }
        }
        SpanNode prevSpan = null;
        SpanNode walk;
        // The new node goes before the first node no longer than it, so longer spans of a row come
        // first and an equal length means the span already exists.
        for (walk = lines[first].spans; walk != null && walk.length > last - first;
                walk = walk.next) {
            prevSpan = walk;
        }
        if (walk != null && walk.length == last - first) {
            return last;
        }
        SpanNode newSpan = new SpanNode();
        newSpan.length = last - first;
        newSpan.next = walk;
        if (prevSpan != null) {
            prevSpan.next = newSpan;
        } else {
            lines[first].spans = newSpan;
        }
        SpanNode gap = new SpanNode();
        gap.length = first - last;
        SpanNode gapPrev = null;
        SpanNode gapWalk;
        // The closing node goes before the first node that is not more negative than it.
        for (gapWalk = lines[last].spans; gapWalk != null
                && gapWalk.length < gap.length;
                gapWalk = gapWalk.next) {
            gapPrev = gapWalk;
        }
        gap.next = gapWalk;
        if (gapPrev != null) {
            gapPrev.next = gap;
        } else {
            lines[last].spans = gap;
        }
        for (int m = 0; m < markerCount; m++) {
            EditorCell cell = markers[m];
            // Markers whose first row is now hidden move to the row above first.
            if (cell.firstRow > first && cell.firstRow <= last) {
                cell.firstRow = first > 0 ? first - 1 : 0;
            }
        }
        // Unlike markers, the caret also moves when it sits on row first itself.
        if (caretLine >= first && caretLine <= last) {
            caretLine = first > 0 ? first - 1 : 0;
            if (lines[caretLine].spans != null) {
                caretCol = 0;
            } else {
                caretCol = lines[caretLine].endColumn;
            }
        }
        if (record) {
            recordEdit(first, 0, 0, 0, 3, type, false, null);
        }
        wrapLine(first);
        anchorCol = caretCol;
        if (notify) {
            reindexCells();
        }
        return last;
    }

    private boolean clearSpans(int start, int end) {
        boolean changed = false;
        setPendingStyle(true, 0);
        // Scanning begins at previousVisibleSegment(start) so spans opened before start are
        // reached.
        for (int seg = previousVisibleSegment(start); seg <= end; seg++) {
            SpanNode span;
            while ((span = lines[seg].spans) != null) {
                int after = seg + span.length;
                // A span lying fully before start or fully after end stops the scan of this row.
                if (seg < start && after < start || seg > end && after > end) {
                    break;
                }
                lines[seg].spans = span.next;
                // Without a partner node at the far end, every span is dropped, and the pending
                // style is closed before returning.
                if (after >= lineCount || lines[after].spans == null) {
                    setPendingStyle(false, 0);
                    resetCells(true, true);
                    return true;
                }
                SpanNode other = lines[after].spans;
                lines[after].spans = other.next;
                recordEdit(seg, 0, after, 0, 4, 13, false, null);
                changed = true;
            }
        }
        setPendingStyle(false, 0);
        reindexCells();
        clearSelection();
        resetLayout(true);
        updateRows();
        notifyMode(4);
        return changed;
    }

    private boolean selectFromIndex(int index, boolean checkBounds, boolean skipEmpty, int limit, boolean notify, int type) {
        int row = index;
        if (skipEmpty) {
            SpanNode skip;
            for (; (skip = lines[row].spans) == null && row < limit; row++)
                ;
        }
        SpanNode first;
        if ((first = lines[row].spans) == null) {
            return false;
        }
        int end = row + first.length;
        // When the span row is outside activeCell's rows, the call only scrolls it into view and
        // returns false.
        if (checkBounds) {
            int lo = lines[activeCell.firstRow].cellIndex;
            int hi = lines[activeCell.getLastLine()].cellIndex;
            int pos = lines[row].cellIndex;
            if (pos < lo || pos > hi) {
                activeCell.makeCellFullyVisible(activeCell.visibleBounds.x, pos, 1);
                return false;
            }
        }
        int span2 = row + first.length;
        // The row the span reaches must hold the partner node; otherwise every span is reset.
        if (span2 > row && span2 < lineCount && lines[span2].spans != null) {
            if (notify) {
                clearSpans(row, span2);
                advanceSelection();
                return true;
            }
            lines[row].spans = first.next;
            SpanNode other = lines[span2].spans;
            lines[span2].spans = other.next;
            advanceSelection();
            reindexCells();
            clearSelection();
            if (layoutOnChange) {
                resetLayout(true);
                updateRows();
            }
            notifyMode(4);
            recordEdit(row, 0, span2, 0, 4, type, false, null);
            return true;
        }
        resetCells(true, true);
        return true;
    }

    public void clearAll2() {
        resetCells(true, true);
    }

    /** Drop every span assignment. */
    public void resetCells(boolean notify, boolean compact) {
        for (int i = 0; i < lineCount; i++) {
            lines[i].spans = null;
        }
        if (compact) {
            compactHistory();
        }
        if (!notify) {
            return;
        }
        reindexCells();
        if (layoutOnChange) {
            resetLayout(true);
            updateRows();
        }
        notifyMode(4);
    }

    /** Serialize the span markers into an int array. */
    private int[] buildSpanTable(boolean byIndex) {
        // Each row whose first node is positive takes its key, one entry per node and a closing 0.
        // One more slot holds the final -1.
        int size = 1;
        for (int r = 0; r < lineCount; r++) {
            SpanNode span;
            if ((span = lines[r].spans) != null && span.length > 0) {
                size += 2;
                for (; span != null; span = span.next) {
                    size++;
                }
            }
        }
        int[] result = new int[size];
        int out = 0;
        for (int r = 0; r < lineCount; r++) {
            SpanNode span;
            if ((span = lines[r].spans) != null && span.length > 0) {
                result[out++] = byIndex ? r : lines[r].sourceOffset;
                int count = 0;
                for (; span != null; span = span.next) {
                    count++;
                }
                out += count;
                // Lengths are written in reverse list order; e.g. row 2 with nodes 3 then 1, by
                // index, gives 2, 1, 3, 0, and the table ends with -1.
                int k = 1;
                for (SpanNode walk = lines[r].spans; walk != null;
                        walk = walk.next) {
                    result[out - k] = byIndex ? walk.length
                            : lines[r + walk.length].sourceOffset - lines[r].sourceOffset;
                    k++;
                }
                result[out++] = 0;
            }
        }
        result[out] = -1;
        return result;
    }

    /** Serialize segment flags, sparse as index/flag pairs when that is shorter. */
    private int[] buildFlagTable(boolean sparse, boolean byIndex) {
        if (sparse) {
            int size = 1;
            for (int r = 0; r < lineCount; r++) {
                if (lines[r].flags != 0 && (lines[r].flags & 1) == 0) {
                    size += 2;
                }
            }
            // The sparse form is used only when it is shorter than a dense table by source offset;
            // e.g. 3 flagged rows give 7 slots against 101 for offsets up to 100.
            if (size < lines[lineCount - 1].sourceOffset + 1) {
                int[] sparseResult = new int[size];
                int out = 0;
                // 65535 in the first slot marks the sparse layout.
                sparseResult[out++] = 65535;
                for (int r = 0; r < lineCount; r++) {
                    if (lines[r].flags != 0 && (lines[r].flags & 1) == 0) {
                        sparseResult[out++] = byIndex ? r : lines[r].sourceOffset;
                        sparseResult[out++] = lines[r].flags;
                    }
                }
                return sparseResult;
            }
        }
        int[] result = new int[byIndex ? lineCount + 1 : lines[lineCount - 1].sourceOffset + 1];
        for (int r = 0; r < lineCount; r++) {
            // Rows with bit 1 are left out; by offset, their slot belongs to the row above.
            if ((lines[r].flags & 1) == 0) {
                result[byIndex ? r : lines[r].sourceOffset] = lines[r].flags;
            }
        }
        return result;
    }
}
