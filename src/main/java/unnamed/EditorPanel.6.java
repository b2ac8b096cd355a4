package unnamed;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetListener;
import java.util.List;
import javax.swing.JPanel;

public class EditorPanel extends JPanel implements Stateful, TransferSource,
        DropTargetListener {
    private static List instanceList;
    private static final int MAX_BUFFER_SIZE = 50000;
    private static final int DEFAULT_WIDTH = 150;
    private static final int MARGIN2 = 10;
    protected static final int BORDER_WIDTH = 2;
    private static final int BUFFER_SIZE = 100;
    static Image icon;
    protected static final String defaultText;
    public static final int MODE_INSERT2 = 1;
    protected static final Toolkit toolkit;
    private static final int STATE_ACTIVE = 1;
    public static final int ACTION_UNDO = 4;
    public static final int ATTR_MARKED = 2;
    public static final int ATTR_HIDDEN = 4;
    private static int instanceCounter;
    private static final int KIND_THREE = 3;
    protected static final int ACTION_PENCIL = 16;
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 5;
    public static final int ACTION_FIND = 6;
    public static final int ALIGN_JUSTIFY = 8;
    private static final int CARET_NONE = 0;
    private static final int CARET_VISIBLE = 1;
    public static final int FLAG_WRAP = 8;
    public static final int FLAG_BREAK = 512;

    Settings document;
    protected EditorPanel2[] markers;
    protected int markerCount;
    int lineHeight;
    protected int caretCol;
    protected int caretLine;
    protected int anchorCol;
    private int dragStartX;
    private int cleanPos;
    boolean adjustMarkers;
    protected TextLine[] lines;
    int[] cellIndex;
    int lineCount;
    int activeLineCount;
    private int baseState;
    protected int selStartLine;
    protected boolean dirty3;
    int anchorLine;
    int highlight;
    int hoverLine = -1;
    int lastClickColumn = -1;
    private boolean dirty;
    private int mode = EditorPanel.defaultMode;
    boolean active;
    boolean customLayout;
    int[] boundsB = new int[2];

    /**
     * Replaces every row with the text in bytes, taking attributes from chars when given. Lines
     * split at LF, and also at CR when splitOnCr is set; a CR LF pair is one break.
     */
    public void loadText(byte[] bytes, char[] chars, int length, int[] markerRows, int line, int column,
                         boolean splitOnCr, boolean detectLineEnding, boolean resetHistory, boolean resetCellState) {
        int end = length;
        hoverLine = -1;
        lastClickColumn = -1;
        boolean crBreaks = splitOnCr;
        // n breaks make n + 1 rows, so text ending in a break has an empty last row.
        int newLines = 1;
        int lfCount = 0;
        int crlfCount = 0;
        int crCount = 0;
        if (bytes != null) {
            for (int k = 0; k < end; k++) {
                if (bytes[k] == 10 || crBreaks && bytes[k] == 13) {
                    if (bytes[k] == 10) {
                        lfCount++;
                    } else if (bytes[k] == 13) {
                        if (k + 1 < end && bytes[k + 1] == 10) {
                            crlfCount++;
                            // Consumes the LF of the pair so it is not counted again.
                            k++;
                        } else {
                            crCount++;
                        }
                    }
                    newLines++;
                }
            }
        }
        if (detectLineEnding) {
            mode = 0;
            if (crBreaks) {
                // CRLF mode needs more pairs than lone CRs and over nine times the lone LFs: 100
                // pairs with 11 LFs qualify (99 < 100), with 12 they do not. A trailing lone CR is
                // then dropped together with its row.
                if (lfCount * 9 < crlfCount && crCount < crlfCount && crlfCount > 0) {
                    mode = 1;
                    if (bytes[end - 1] == 13) {
                        end--;
                        newLines--;
                    }
                } else if (lfCount == 0 && crCount > 0 && crlfCount == 0) {
                    mode = 2;
                } else {
                    // Mixed endings: from here on only LF splits lines.
                    crBreaks = false;
                }
            }
        }
        setSegmentCount(newLines);
        if (resetCellState) {
            resetCells(false, true);
        }
        activeLineCount = lineCount;
        for (int k = 0; k < activeLineCount; k++) {
            cellIndex[k] = k;
        }
        int row = 0;
        for (int start = 0; start < end; start++) {
            int stop;
            for (stop = start; stop < end && bytes[stop] != 10 && (!crBreaks || bytes[stop] != 13); stop++) {
                // scan to the end of the line
            }
            int lineLength = stop - start;
            TextLine target = lines[row];
            ensureRowCapacity(target, lineLength);
            // 1: all cells marked so far, 2: all marked and at least one with low bits set
            int lineState = 1;
            for (int col = 0; col < lineLength; col++) {
                target.chars[col] = bytes[start];
                if (chars != null) {
                    target.attrs[col] = chars[start];
                    if ((chars[start] & 512) == 0) {
                        lineState = 0;
                    } else if (lineState == 1 && (chars[start] & 3) != 0) {
                        lineState = 2;
                    }
                } else {
                    target.attrs[col] = '\0';
                }
                start++;
            }
            // Steps over the LF of a CR LF pair; the loop's start++ steps over the break itself.
            if (crBreaks && start + 1 < end && bytes[start] == 13 && bytes[start + 1] == 10) {
                start++;
            }
            // An empty row keeps state 1 and so ends up cleared.
            if (lineState == 2) {
                target.flags |= 1;
            } else {
                target.flags &= 65534;
            }
            row++;
        }
        // For empty text or text ending in a break the loop fills one row fewer than newLines, so
        // the last row is emptied here.
        if (row == newLines - 1) {
            ensureRowCapacity(lines[row], 0);
            lines[row].flags &= 65534;
        }
        for (int k = 0; k < markerCount; k++) {
            EditorPanel2 marker = markers[k];
            marker.scrollOffset = 0;
            if (markerRows != null && markerRows.length > k) {
                marker.firstRow = markerRows[k];
            } else {
                marker.firstRow = 0;
            }
            // Rows outside 0..lineCount-1 fall back to 0.
            if (marker.firstRow >= lineCount || marker.firstRow < 0) {
                marker.firstRow = 0;
            }
        }
        int col = column;
        caretCol = 0;
        caretLine = 0;
        if (line < lineCount && line >= 0) {
            caretLine = line;
            TextLine target = lines[line];
            if (col < 0) {
                // negative column: counted from the end of the leading indentation
                col++;
                for (int k = 0; k < target.length && ((target.attrs[k] & 512) != 0 || target.chars[k] == 32 || target.chars[k] == 9); k++) {
                    caretCol++;
                }
                // Column -1 puts the caret at the indent end and -3 two columns past it. The
                // indent counts spaces, tabs and characters with bit 512.
                caretCol -= col;
            } else {
                caretCol = col;
            }
            if (caretCol < 0) {
                caretCol = 0;
            } else if (caretCol > target.length) {
                caretCol = target.length;
            }
            // A row with links always gets the caret at column 0.
            if (target.links != null) {
                caretCol = 0;
            }
        }
        anchorCol = caretCol;
        selStartLine = -1;
        dirty3 = false;
        anchorLine = -1;
        PanelEvents.contentChanged(this);
        reindexCells();
        recomputeLayout();
        int m = 0;
        // The layout update runs at most once, and only if some marker has a viewWidth other than
        // -1.
        while (m < markerCount) {
            if (markers[m].viewWidth == -1) {
                m++;
                continue;
            }
            updateAllSegments();
            if (adjustMarkers) {
                resetLayout(true);
                flushRows();
                clearSelection();
            }
            break;
        }
        if (resetHistory) {
            clearHistory();
            clearMarks();
            dirty = false;
            cleanPos = dragStartX + 1;
            fireChange(3);
            showCaret();
        }
    }

    protected long insertText(byte[] bytes, char[] chars, int byteLength, int lineIdx, int colIdx,
                              int opMode, int subKind) {
        return replaceText(bytes, chars, 0, byteLength, lineIdx, colIdx, opMode, subKind);
    }

    protected long replaceText(byte[] bytes, char[] chars, int byteOffset,
                               int byteLength, int lineIdx, int colIdx, int opMode, int subKind) {
        int lastLineLength;
        int lastLineIdx;
        int lastColIdx = 0;
        resetRows();
        int byteOffset2 = byteOffset;
        int byteLength2 = byteLength;
        byte[] bytes2 = bytes;
        char[] chars2 = chars;
        if ((opMode & 256) != 0 && chars2 != null) {
            ByteKey bk = toByteKey(bytes2, chars2, byteOffset2, byteLength2);
            bytes2 = bk.bytes;
            chars2 = bk.chars;
            byteOffset2 = 0;
            byteLength2 = bk.length;
        }
        if ((opMode & 64) != 0) {
            return replaceLines(bytes2, chars2, byteOffset2, byteLength2, lineIdx, colIdx, opMode, subKind);
        }
        // Empty text changes no row and returns the start position.
        if (byteLength2 == 0) {
            return (long) lineIdx << 32 | colIdx;
        }
        int col1 = lineIdx;
        int col2 = lineIdx;
        int insertCol = colIdx;
        int lastCol = colIdx;
        int i = (opMode & 32) != 0 ? 1 : 0;
        lastLineIdx = 0;
        lastLineLength = 0;
        // lastLineIdx becomes the number of LFs and lastLineLength the length after the last one;
        // "ab\ncd" gives 1 and 2.
        if (i == 0) {
            for (int k = 0; k < byteLength2; k++) {
                if (bytes2[byteOffset2 + k] == 10) {
                    lastLineIdx++;
                    lastLineLength = 0;
                } else {
                    lastLineLength++;
                }
            }
        } else {
            lastLineLength = byteLength2;
        }
        // When rows are added, each marker starting at or above the insertion row copies its
        // painted area below that row down by lastLineIdx * lineHeight. With a selection, a second
        // copy moves the strip starting at boundsB[0].
        if (lastLineIdx > 0 && adjustMarkers && col1 + 1 < lineCount) {
            for (int mk = 0; mk < markerCount; mk++) {
                EditorPanel2 mi = markers[mk];
                if (col1 >= mi.firstRow) {
                    int posNext = mi.lineStartOffset(col1 + 1);
                    int posLast = posNext + lastLineIdx * lineHeight;
                    int remaining = mi.viewHeight - posLast;
                    if (remaining > 0) {
                        mi.paintRange(0, posNext, mi.viewWidth, remaining, 0, posLast - posNext, false);
                        if (hasSelection2()) {
                            mi.paintRange(boundsB[0], posNext, highlight, remaining, 0, posLast - posNext, true);
                        }
                    }
                }
            }
        }
        // baseState is saved before shiftCells and restored after it, so newLineCount is the count
        // before the insert plus the new rows.
        int newLineCount = baseState + lastLineIdx;
        int oldLineCount = baseState;
        shiftCells(col1, lastLineIdx);
        baseState = oldLineCount;
        boolean wasSplit = false;
        // The flag moves down only for an insert at column 0; wasSplit records it for the
        // filteredIndex pass below.
        if (lastLineIdx > 0 && (opMode & 4) != 0) {
            lines[col1 + lastLineIdx].links = lines[col1].links;
            lines[col1].links = null;
            if ((lines[col1].flags & 1) != 0 && insertCol == 0) {
                lines[col1].flags &= 65534;
                lines[col1 + lastLineIdx].flags |= 1;
                wasSplit = true;
            }
        }
        int tailLen;
        // The text after insertCol is copied to the last new row before the first row is cut back
        // to insertCol.
        if (lastLineIdx > 0) {
            tailLen = lines[col1].length - insertCol;
            ensureRowCapacity(lines[col1 + lastLineIdx], tailLen);
            for (int k = 0; k < tailLen; k++) {
                lines[col1 + lastLineIdx].chars[k] = lines[col1].chars[insertCol + k];
                lines[col1 + lastLineIdx].attrs[k] = lines[col1].attrs[insertCol + k];
            }
            lines[col1 + lastLineIdx].extra = lines[col1].extra;
            ensureRowCapacity(lines[col1], lines[col1].length - tailLen);
        }
        int j = col1;
        // k also advances inside the inner loop; the loop's own k++ steps over the LF.
        for (int k = 0; k < byteLength2; k++) {
            int end;
            if (i != 0) {
                end = byteLength2;
            } else {
                end = k;
                while (end < byteLength2 && bytes2[byteOffset2 + end] != 10) {
                    end++;
                }
            }
            int segLen = end - k;
            TextLine row = lines[j];
            int destStart = 0;
            if (j == col1) {
                destStart = insertCol;
            }
            ensureRowCapacity(row, row.length + segLen);
            // On the last target row the old tail moves right by segLen, working from the end so
            // nothing is overwritten before it is moved.
            if (j == col1 + lastLineIdx) {
                int shiftStart = j == col1 ? insertCol + segLen : segLen;
                for (int n = row.length - 1; n >= shiftStart; n--) {
                    row.chars[n] = row.chars[n - segLen];
                    row.attrs[n] = row.attrs[n - segLen];
                }
            }
            lastColIdx = destStart;
            while (k < byteLength2 && (i != 0 || bytes2[byteOffset2 + k] != 10)) {
                row.chars[lastColIdx] = bytes2[byteOffset2 + k];
                if (chars2 == null) {
                    row.attrs[lastColIdx] = 0;
                } else {
                    row.attrs[lastColIdx] = chars2[byteOffset2 + k];
                }
                k++;
                lastColIdx++;
            }
            j++;
        }
        // Text ending in LF leaves the result at column 0 of the following row: "ab\n" inserted on
        // row 2 returns row 3, column 0.
        if (!(i != 0)) {
            if (bytes2[byteOffset2 + byteLength2 - 1] == 10) {
                lastColIdx = 0;
                j++;
            }
        }
        for (int k = col1; k <= col1 + lastLineIdx; k++) {
            computeSegmentWidth(k, true);
        }
        int needUpdate = 0;
        if ((opMode & 1) != 0) {
            needUpdate = 1;
            updateCaretHighlight(false);
            caretLine = j - 1;
            caretCol = lastColIdx;
        } else if ((opMode & 2) != 0) {
            // Example: caret (4,10) with "xy\nabc" inserted at (4,6) moves to (5,7), three new
            // characters ahead of the four that followed the insertion point.
            if (caretLine >= lineIdx && lastLineIdx > 0 || caretLine == lineIdx && lastLineLength > 0) {
                updateCaretHighlight(false);
                if (caretLine > lineIdx) {
                    caretLine += lastLineIdx;
                } else if (lastLineIdx == 0) {
                    caretCol += lastLineLength;
                } else {
                    caretLine += lastLineIdx;
                    caretCol += lastLineLength - colIdx;
                }
                needUpdate = 1;
            }
        }
        int resultLine = j - 1;
        int resultCol = lastColIdx;
        long result = (long) resultLine << 32 | resultCol;
        clearSelection();
        flushRows();
        // last inserted character, stepping back to the previous line end when needed
        int endCol = resultCol - 1;
        if (endCol < 0) {
            resultLine--;
            endCol = lines[resultLine].length;
        }
        // A row in the range becomes flagged when every character has bit 512 and one has bit 1 or
        // 2. Each newly flagged row lowers filteredIndex by one for itself and every row below.
        // Empty rows never qualify, and flagged rows are left as they are.
        int indentShift = 0;
        for (int k = col2; k <= col2 + lastLineIdx; k++) {
            TextLine target = lines[k];
            int byteOffset3 = 0;
            // Offsets the flag moved down at the split for the rows above the last new row.
            if (wasSplit && k != col2 + lastLineIdx) {
                target.filteredIndex++;
            }
            target.filteredIndex -= indentShift;
            for (int m = 0; m < target.length; m++) {
                if ((target.attrs[m] & 512) == 0) {
                    byteOffset3 = 0;
                    break;
                }
                byteOffset3 |= target.attrs[m];
            }
            if ((byteOffset3 & 512) != 0 && (byteOffset3 & 3) != 0 && (target.flags & 1) == 0) {
                target.flags |= 1;
                indentShift++;
                target.filteredIndex--;
            }
        }
        if (indentShift > 0) {
            for (int k = col2 + lastLineIdx + 1; k < lineCount; k++) {
                lines[k].filteredIndex -= indentShift;
            }
            newLineCount -= indentShift;
        }
        // A true result from updateZoom lays everything out again; otherwise only the changed rows
        // are reparsed.
        if (updateZoom(newLineCount)) {
            updateRows(false);
            resetLayout(true);
        } else {
            if (lastLineIdx == 0) {
                reparseSegment(col2, lastCol, (opMode & 128) != 0);
            } else {
                reparseRange(col2, col2 + lastLineIdx, true);
            }
            if (needUpdate != 0) {
                updateRows(false);
                updateCaretHighlight(true);
            } else {
                updateRows(true);
            }
            if ((active || customLayout) && lastLineIdx > 0) {
                repaintFrom(col2);
            }
        }
        // Bit 8 records kind 2, bit 16 alone kind 0.
        if ((opMode & 24) != 0) {
            recordEdit(col2, lastCol, resultLine, endCol, (opMode & 8) != 0 ? 2 : 0, subKind, false, null);
        }
        return result;
    }

    /**
     * Column insert: each LF-separated segment goes into the next row at column sCol. A row past
     * the end triggers shiftCells on the last row and counts in extraLines. Always returns 0.
     */
    protected long replaceLines(byte[] bytes, char[] chars, int byteOffset,
                                int byteLength, int lineIdx, int colIdx, int opMode, int subKind) {
        int sLine = lineIdx;
        int sCol = colIdx;
        int lineCount2 = 1;
        for (int k = 0; k < byteLength; k++) {
            if (bytes[byteOffset + k] == 10) lineCount2++;
        }
        // lengths holds each segment length followed by extraLines. "ab\nc" at row 5 of a 6-row
        // text gives {2, 1, 1}; extractText and deleteText take this layout as spans.
        int[] lengths = new int[lineCount2 + 1];
        int extraLines = 0;
        int seg = 0;
        boolean hasCgIndex = false;
        int k = 0;
        while (k < byteLength) {
            if (seg + sLine >= lineCount) {
                hasCgIndex |= shiftCells(lineCount - 1, 1);
                extraLines++;
            }
            int end;
            for (end = k; end < byteLength && bytes[byteOffset + end] != 10; end++) {
                // scan to the end of the segment
            }
            int segLen = end - k;
            TextLine row = lines[seg + sLine];
            lengths[seg] = segLen;
            int destStart = sCol;
            // A row shorter than sCol gets its segment appended at its end.
            if (row.length < destStart) destStart = row.length;
            ensureRowCapacity(row, row.length + segLen);
            for (int n = row.length - 1; n >= sCol + segLen; n--) {
                row.chars[n] = row.chars[n - segLen];
                row.attrs[n] = row.attrs[n - segLen];
            }
            int dest = destStart;
            for (int m = 0; m < segLen; m++, k++) {
                row.chars[dest] = bytes[byteOffset + k];
                if (chars == null) row.attrs[dest] = 0;
                else row.attrs[dest] = chars[byteOffset + k];
                dest++;
            }
            // Steps over the LF.
            k++;
            seg++;
        }
        // Text ending in LF still counts a zero-length final segment.
        if (seg < lineCount2) {
            if (seg + sLine >= lineCount) {
                hasCgIndex |= shiftCells(lineCount - 1, 1);
                extraLines++;
            }
            lengths[seg++] = 0;
        }
        lengths[seg] = extraLines;
        for (k = sLine; k < sLine + seg; k++) {
            LinkedNode cur = lines[k].links;
            if (cur == null) continue;
            if (cur.count > 0) {
                setFlagValue(k);
            }
        }
        if (hasCgIndex) {
            updateRows(false);
            resetLayout(true);
        } else {
            reparseRange(sLine, previousVisibleSegment(sLine + lineCount2 - 1), true);
            updateRows(true);
        }
        if ((opMode & 24) != 0) {
            recordEdit(sLine, sCol, sLine, sCol, (opMode & 8) != 0 ? 7 : 5,
                    subKind, false, lengths);
        }
        return 0L;
    }

    /**
     * Reads back a column block in the spans layout, where every entry but the last is a row
     * length. spans.length - 2 LFs separate the rows, so {2, 1, 1} gives 2 + 1 + 1 = 4 bytes, as
     * in "ab\nc".
     */
    protected ByteKey extractText(int line, int col, int[] spans) {
        ByteKey bk = new ByteKey();
        int len = spans.length - 2;
        for (int n = 0; n < spans.length - 1; n++) {
            len += spans[n];
        }
        bk.bytes = new byte[len];
        bk.chars = new char[len];
        bk.length = len;
        int pos = 0;
        int count = spans.length - 1;
        for (int j = 0; j < count; j++) {
            if (j > 0) {
                bk.bytes[pos] = 10;
                bk.chars[pos] = 0;
                pos++;
            }
            TextLine row = lines[line + j];
            int start = col;
            // A span that would pass the row end is taken back from the row end; deleteText uses
            // the same rule.
            if (start + spans[j] > row.length) {
                start = row.length - spans[j];
            }
            for (int m = 0; m < spans[j]; m++) {
                bk.bytes[pos] = row.chars[start + m];
                bk.chars[pos] = row.attrs[start + m];
                pos++;
            }
        }
        return bk;
    }

    /**
     * Removes the block described by spans; the last entry is the number of trailing rows dropped
     * afterwards. The edit is recorded before any row changes.
     */
    protected void deleteText(int line, int col, int subKind, int[] spans) {
        recordEdit(line, col, line, col, 6, subKind, false, spans);
        int count = spans.length - 1;
        for (int pos = 0; pos < count; pos++) {
            TextLine row = lines[line + pos];
            int colOff = col;
            int len = spans[pos];
            if (colOff + len > row.length) colOff = row.length - len;
            if (colOff + len < row.length) {
                System.arraycopy(row.chars, colOff + len, row.chars, colOff, row.length - (colOff + len));
                System.arraycopy(row.attrs, colOff + len, row.attrs, colOff, row.length - (colOff + len));
            }
            ensureRowCapacity(row, row.length - len);
        }
        reparseRange(line, previousVisibleSegment(line + count - 1), true);
        int last = spans[count];
        if (last > 0) {
            setSegmentCount(lineCount - last);
            reindexCells();
        }
    }

    /**
     * Strips marked text out of the document and records it as one undoable edit. Rows with flag 1
     * are removed whole. In other rows each character with bit 512 becomes a space that keeps only
     * bit 1024 of its attribute. After a row ending in an unmarked backslash, the leading marked
     * run is cut out instead. The first pass (addPlain) only sizes newChars, so it must count
     * exactly what the second pass (add) copies.
     */
    public void reformatText() {
        int[] lineMap;
        int lineOffset;
        Chunk chunk;
        ChangeList changeList = new ChangeList();
        byte[] newChars;
        int charCount;
        char[] newCharsArr;
        charCount = 0;
        lineMap = buildSpanTable(true);
        lineOffset = caretLine;
        int savedCol = caretCol;
        // history maps each unflagged row to its position among the unflagged rows; flagged rows
        // keep 0. Rows 0 and 2 unflagged with row 1 flagged give {0, 0, 1}.
        int[] history = new int[lineCount];
        int bidx = 0;
        for (int k = 0; k < lineCount; k++) {
            TextLine row = lines[k];
            if ((row.flags & 1) != 0) {
                // resetCells runs once for every flagged row that has links.
                if (row.links != null) {
                    resetCells(false, true);
                }
            } else {
                history[k] = bidx++;
            }
        }
        for (int k = 0; k < lineCount; k++) {
            LinkedNode node = lines[k].links;
            while (node != null) {
                // A link count is a row distance, re-expressed in the compacted numbering; with
                // the table above, count 2 on row 0 becomes 1.
                node.count = history[k + node.count] - history[k];
                node = node.next;
            }
        }
        if (hoverLine >= 0) {
            hoverLine = history[hoverLine];
        }
        if (lastClickColumn >= 0) {
            lastClickColumn = history[lastClickColumn];
        }
        refreshLines();
        // filteredIndex is read after refreshLines; a negative value puts the caret on row 0.
        caretLine = lines[caretLine].filteredIndex;
        if (caretLine < 0) {
            caretLine = 0;
        }
        // Marker rows are mapped here, before any row moves, and applied only after the row count
        // shrinks.
        int[] newMarker = new int[markerCount];
        for (int i5 = 0; i5 < markerCount; i5++) {
            newMarker[i5] = lines[markers[i5].firstRow].filteredIndex;
            if (newMarker[i5] < 0) {
                newMarker[i5] = 0;
            }
        }
        boolean flag;
        flag = false;
        if (document != null) {
            // The backslash rule applies only when hasFlagB is true, and never without a document.
            flag = LanguageRegistry.hasFlagB(document.getCurrentIndex());
        }
        for (int idx = 0; idx < lineCount; idx++) {
            TextLine line = lines[idx];
            int n = 0;
            if ((line.flags & 1) == 0) {
                // previous line ends with an unmarked backslash
                if (flag && idx > 0 && lines[idx - 1].length - 1 >= 0) {
                    int ch = lines[idx - 1].attrs[lines[idx - 1].length - 1];
                    if ((ch & 512) == 0 && lines[idx - 1].chars[lines[idx - 1].length - 1] == 92) {
                        for (; n < line.length && (line.attrs[n] & 512) != 0; n++) {
                            // intentional
                        }
                    }
                }
                // The sizing pass counts the leading run once here, as the second pass removes it
                // whole.
                if (n > 0) {
                    changeList.addPlain(idx, idx, 0, 0, charCount, n);
                    charCount += n;
                }
                int off = -1;
                int m;
                for (m = n; m < line.length; m++) {
                    if ((line.attrs[m] & 512) != 0) {
                        if (off < 0) {
                            off = m;
                        }
                        charCount++;
                    } else if (off >= 0) {
                        changeList.addPlain(idx, idx, off - n, m - n, charCount - (m - off), m - off);
                        off = -1;
                    }
                }
                if (off >= 0) {
                    changeList.addPlain(idx, idx, off - n, m - n, charCount - (m - off), m - off);
                }
            } else {
                // A flagged row counts its characters plus one for its line break.
                changeList.addPlain(idx, idx, 0, 0, charCount, line.length + 1);
                charCount += line.length + 1;
            }
        }
        newChars = new byte[charCount];
        newCharsArr = new char[charCount];
        int j = 0;
        changeList.finish();
        int delta = 0;
        // idx + delta is the row being read, and delta counts rows already removed. A removed row
        // is emptied and idx steps back, so the next row is swapped into the same slot on the next
        // turn. Example: rows A, B (flagged), C; B is emptied, delta becomes 1 and C moves into
        // slot 1.
        for (int idx = 0; idx + delta < lineCount; idx++) {
            if (delta > 0) {
                TextLine temp = lines[idx];
                lines[idx] = lines[idx + delta];
                lines[idx + delta] = temp;
            }
            TextLine line = lines[idx];
            int n = 0;
            if ((line.flags & 1) == 0) {
                // previous line ends with an unmarked backslash
                if (flag && idx > 0 && lines[idx - 1].length - 1 >= 0) {
                    int attr = lines[idx - 1].attrs[lines[idx - 1].length - 1];
                    if ((attr & 512) == 0 && lines[idx - 1].chars[lines[idx - 1].length - 1] == 92) {
                        for (; n < line.length && (line.attrs[n] & 512) != 0; n++) {
                            // intentional
                        }
                    }
                }
                // The run is copied out and the row shifted left by n; a caret on this row moves
                // left by n, but not below 0.
                if (n > 0) {
                    changeList.add(idx, idx, 0, 0, j, n);
                    for (int m = 0; m < n; m++) {
                        newCharsArr[j] = line.attrs[m];
                        newChars[j++] = line.chars[m];
                    }
                    for (int k = 0; k < line.length - n; k++) {
                        line.chars[k] = line.chars[k + n];
                        line.attrs[k] = line.attrs[k + n];
                    }
                    ensureRowCapacity(line, line.length - n);
                    if (idx == caretLine) {
                        caretCol -= n;
                        if (caretCol < 0) {
                            caretCol = 0;
                        }
                    }
                }
                int off = -1;
                int m;
                for (m = 0; m < line.length; m++) {
                    if ((line.attrs[m] & 512) != 0) {
                        if (off < 0) {
                            off = m;
                        }
                        newCharsArr[j] = line.attrs[m];
                        newChars[j++] = line.chars[m];
                        // Blanked in place, so the row keeps its length and later columns on it do
                        // not move.
                        line.attrs[m] = (char) (line.attrs[m] & 1024);
                        line.chars[m] = ' ';
                    } else if (off >= 0) {
                        changeList.add(idx, idx, off, m, j - (m - off), m - off);
                        off = -1;
                    }
                }
                if (off >= 0) {
                    changeList.add(idx, idx, off, m, j - (m - off), m - off);
                }
            } else {
                // The whole row plus an LF goes to the removed text; the emptied row ends up past
                // the kept rows.
                changeList.add(idx, idx, 0, 0, j, line.length + 1);
                for (int kx = 0; kx < line.length; kx++) {
                    newCharsArr[j] = line.attrs[kx];
                    newChars[j++] = line.chars[kx];
                }
                newCharsArr[j] = 0;
                newChars[j++] = 10;
                ensureRowCapacity(line, 0);
                delta++;
                idx--;
            }
        }
        // Drops the delta emptied rows collected at the end.
        setSegmentCount(lineCount - delta);
        if (caretLine >= lineCount) {
            caretLine = lineCount - 1;
        }
        if (caretCol > lines[caretLine].length) {
            caretCol = lines[caretLine].length;
        }
        for (int k = 0; k < markerCount; k++) {
            markers[k].firstRow = newMarker[k];
        }
        reindexCells();
        updateAllSegments();
        refreshView();
        // Recorded only when something was removed; the record holds the caret from before the
        // call and the removed bytes and attributes.
        if (changeList.size() > 0) {
            EditRecord netChange = new EditRecord();
            netChange.caretLine = lineOffset;
            netChange.caretCol = savedCol;
            netChange.kind = 8;
            netChange.subKind = 19;
            netChange.oldBytes = newChars;
            netChange.oldChars = newCharsArr;
            netChange.changeLength = changeList.length();
            chunk = new Chunk(changeList.getOffsets(), lineMap, false);
            netChange.chunk = chunk;
            recordEdit(0, 0, 0, 0, 8, 19, false, netChange);
        }
        // Collapses any selection onto the caret.
        anchorCol = caretCol;
        showCaret();
    }
}
