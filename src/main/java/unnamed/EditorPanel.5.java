package unnamed;
import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetListener;
import java.util.EnumSet;
import java.util.List;
import javax.swing.JPanel;

/**
 * Rows are kept in lines[0..lineCount); the export helpers read lines[lineCount - 1], so at least
 * one row must exist.
 */
public class EditorPanel extends JPanel implements Stateful, TransferSource, DropTargetListener {
    protected EditorRow[] lines;
    int lineCount;
    protected boolean editable;
    int changeCounter;
    protected int caretLine;
    protected int caretCol;
    protected int selStartLine;
    protected int selStartCol;
    protected int selEndLine;
    protected int selEndCol;
    protected EditorCell[] markers;
    protected int markerCount;
    EditorDocument document;
    int highlight;

    int lineHeight;
    boolean adjusting;

    int[] boundsB = new int[2];

    private int baseState;
    boolean collapsed;
    boolean customLayout;
    boolean active;
    boolean columnMode;

    private static List lineList;

    public static final int ALIGN_LEFT = 0;

    public static final int FLAG_BLOCK = 2;
    public static final int FLAG_BORDER = 2;
    public static final int FLAG_BREAK = 512;
    public static final int FLAG_WRAP = 8;

    public static final int ACTION_COPY = 20;

    private static final int CARET_NONE = 0;
    private static final int CARET_BLINK = 4;

    private static double LOG_BASE;
    public static final int ACTION_COPY2 = 1;
    private static final int STATE_ACTIVE = 1;

    protected static final String defaultText;
    private static final int MAX_BUFFER_SIZE = 50000;
    public static final int ACTION_UNDO = 4;
    private static final int REPLACEMENT_CHAR = 65533;
    public static final int MODE_INSERT = 1;
    private static final int MARGIN2 = 10;
    protected static final int BORDER_WIDTH = 2;

    static Image icon;
    protected static final Toolkit toolkit;

    private static String[] stringPool;

    // The first pass only counts the output size, the second pass fills the buffers.
    protected ByteKey exportText(int startLine, int startCol, int endLine, int endCol, EnumSet options, int newlineMode) {
        int written = 0;
        byte[] bytes = null;
        char[] chars = null;
        boolean outputBoxes = options.contains(TextFlag.BOXES);
        boolean outputSpecial = options.contains(TextFlag.CODES);
        boolean convertTabs = options.contains(TextFlag.CONVERT_TABS);
        boolean omitFolded = options.contains(TextFlag.FOLDED);
        boolean stripExtended = options.contains(TextFlag.STRIP_CSD);
        boolean columnMode2 = options.contains(TextFlag.COLUMNS);
        boolean lineNumbers = options.contains(TextFlag.LINE_NUMS);
        boolean getHidden = options.contains(TextFlag.GET_HIDDEN);
        boolean stripFixed = options.contains(TextFlag.STRIP_FIXED);
        int passes = (newlineMode == 1) ? 2 : 1;
        boolean hadDeleted = false;
        boolean multibyte = false;
        
        if (document != null) multibyte = ArrayTypeNames.usesLineContinuation(document.getCurrentIndex());

        int markerWidth = 0;
        // The line-number field width is fixed once per call, so every numbered line gets the same
        // prefix in both passes.
        if (lineNumbers && active) markerWidth = 1 + (int) (Math.log(baseState) / LOG_BASE);

        // Both passes must take the same branches and advance written the same way. Pass 1 writes
        // into arrays sized from the pass 0 count, so any extra write that pass 0 did not count
        // goes past the buffer.
        for (int pass = 0; pass < 2; pass++) {
            written = 0;
            int lineIdx = startLine;

            while (lineIdx <= endLine) {
                EditorRow row = lines[lineIdx];
                // This is set for any row in the range, even one skipped below, and is returned as
                // result.flag.
                if (EditorRow._access$3600(row) == -1) hadDeleted = true;

                // Rows with bit 1 set in this field are exported only when BOXES is requested.
                if ((EditorRow._access$4800(row) & 1) == 0 || outputBoxes) {
                    if (!omitFolded || EditorRow._access$3600(lines[lineIdx]) != -1) {
                        int prevByte = 0;
                        if (multibyte) {
                            // This applies only when the line is exported from its start. If the
                            // previous line ends in an unflagged byte 92, prevByte makes the loop
                            // below drop leading 512-flagged cells until the first real cell.
                            if (lineIdx > 0 && (lineIdx != startLine || startCol == 0)) {
                                int prevIdx = lines[lineIdx - 1].length - 1;
                                if (prevIdx >= 0 && (lines[lineIdx - 1].flags[prevIdx] & 512) == 0
                                    && lines[lineIdx - 1].bytes[prevIdx] == 92) {
                                    prevByte = 1;
                                }
                            }
                        }

                        boolean hadStartAlt = false;
                        // hadStartAlt makes this row's bit-1 cells come out as byte -49, unless
                        // the row itself is read from its alternate buffers.
                        if (omitFolded && (EditorRow._access$4800(row) & 1) != 0
                            && lineIdx < lineCount - 1
                            && EditorRow._access$4400(lines[lineIdx + 1]) != null) {
                            hadStartAlt = true;
                        }

                        boolean isDeleted = false;
                        int len;
                        char[] flags6;
                        byte[] bytes2;
                        // With FOLDED, a row whose 4400 link is set is exported from its alternate
                        // length, flags and bytes instead of its own.
                        if (omitFolded && EditorRow._access$4400(row) != null) {
                            isDeleted = true;
                            len = EditorRow._access$4500(row);
                            flags6 = EditorRow._access$4700(row);
                            bytes2 = EditorRow._access$4600(row);
                        } else {
                            len = row.length;
                            flags6 = row.flags;
                            bytes2 = row.bytes;
                        }

                        // A line break follows every range line except the last. The last line
                        // gets one only when endCol runs past its end, e.g. a selection end of
                        // length + 1 is clamped to length and still ends with a break.
                        boolean deleteFinalNewline = lineIdx < endLine;
                        int end;
                        if (columnMode2) {
                            // In column mode every line is cut to the same [startCol, endCol)
                            // block.
                            end = Math.min(len, endCol);
                        } else {
                            end = (lineIdx == endLine) ? endCol : len;
                            if (end > len) {
                                end = len;
                                deleteFinalNewline = true;
                            }
                        }

                        int startColIdx = 0;
                        // The start column applies to the first line only, or to every line in
                        // column mode. A negative startCol counts as 0.
                        if (lineIdx == startLine || columnMode2) {
                            if (startColIdx < startCol) startColIdx = startCol;
                        }

                        // A line is numbered only when exported from column 0. An empty piece at
                        // the end of the range is not numbered unless it is the document's last
                        // row.
                        if (lineNumbers && startColIdx == 0 && (lineIdx < endLine || end > 0 || lineIdx == lineCount - 1)) {
                            if (active) {
                                if (pass == 1) {
                                    int displayNum = EditorRow._access$6400(row) + 1;
                                    if (collapsed) displayNum = EditorRow._access$6600(row);
                                    writeNumber(bytes, chars, written,
                                        (EditorRow._access$4800(row) & 1) == 0 ? displayNum : -1, markerWidth + 1);
                                }
                                written += markerWidth + 1;
                            }

                            if (customLayout) {
                                if (pass == 1) {
                                    int num2 = EditorRow._access$6200(row) + 1;
                                    // A stored value of -1 becomes -1 here, so the field is left
                                    // blank instead of showing the "--" that writeNumber uses for
                                    // 0.
                                    if (num2 == 0) num2 = -1;
                                    writeNumber(bytes, chars, written,
                                        (EditorRow._access$4800(row) & 1) == 0 ? num2 : -1, 5);
                                }
                                written += 5;
                            }
                        }

                        // colWritten counts text columns from startColIdx, excluding the number
                        // prefix, so tab stops do not depend on the numbering.
                        int colWritten = startColIdx;
                        // This is used after the loop to tell whether the line produced any text.
                        int lineStart = written;

                        for (int i = startColIdx; i < end; i++) {
                            // Without CODES, a 512-flagged cell becomes one space, or is dropped
                            // after a continuation or with STRIP_CSD. chars is null here, so only
                            // bytes is written.
                            if (!outputSpecial && (flags6[i] & 512) != 0) {
                                if (prevByte != 0 || stripExtended) {
                                    continue;
                                }
                                if (pass == 1) bytes[written] = 32;
                                written++;
                                colWritten++;
                                continue;
                            }

                            // A cell is emitted unless it has bit 32 set (in an editable panel
                            // without GET_HIDDEN) or bit 256 set (with STRIP_FIXED). A cell with
                            // bit 512 always passes this test. Dropped cells still end a
                            // continuation run.
                            if ((!editable || getHidden || (flags6[i] & 512) != 0
                                || (flags6[i] & 32) == 0) && (!stripFixed || (flags6[i] & 512) != 0
                                || (flags6[i] & 256) == 0)) {
                                if (!stripExtended || (flags6[i] & 512) == 0) {
                                    // chars is allocated only when CODES is set, so it may be
                                    // touched only under outputSpecial.
                                    if (outputSpecial && pass == 1) chars[written] = flags6[i];

                                    if (pass == 1) {
                                        if (!isDeleted && hadStartAlt && (flags6[i] & 1) != 0) {
                                            bytes[written] = -49;
                                        } else {
                                            bytes[written] = bytes2[i];
                                        }
                                    }

                                    written++;
                                    prevByte = 0;

                                    // A tab fills getStepWidth(colWritten) columns: its own slot
                                    // becomes a space, plus that many minus one further spaces. If
                                    // the step is 4, one tab becomes 4 spaces. The padding copies
                                    // the tab's code, so chars stays aligned with bytes.
                                    if (convertTabs && bytes2[i] == 9) {
                                        if (pass == 1) bytes[written - 1] = 32;
                                        int stepWidth = getStepWidth(colWritten) - 1;
                                        colWritten += stepWidth;

                                        for (int t = 0; t < stepWidth; t++) {
                                            if (pass == 1) {
                                                if (outputSpecial) chars[written] = chars[written - 1];
                                                bytes[written] = 32;
                                            }
                                            written++;
                                        }
                                    }

                                    colWritten++;
                                } else {
                                    prevByte = 0;
                                }
                            } else {
                                prevByte = 0;
                            }
                        }

                        // With STRIP_FIXED, a line that produced no text also loses its break, so
                        // fully stripped lines disappear instead of leaving blank lines.
                        if (stripFixed && lineStart == written) deleteFinalNewline = false;

                        if (deleteFinalNewline) {
                            // newlineMode 0 gives LF, 2 gives CR, and 1 gives CR LF. Any other
                            // value writes no break at all.
                            if (newlineMode == 2 || newlineMode == 1) {
                                if (pass == 1) {
                                    if (outputSpecial) chars[written] = 0;
                                    bytes[written] = 13;
                                }
                                written++;
                            }
                            if (newlineMode == 0 || newlineMode == 1) {
                                if (pass == 1) {
                                    if (outputSpecial) chars[written] = 0;
                                    bytes[written] = 10;
                                }
                                written++;
                            }
                        }
                    }
                }
                lineIdx++;
            }

            if (pass == 0) {
                // One extra slot holds the 0 terminator written at the end of pass 1. The returned
                // length does not count it.
                bytes = new byte[written + 1];
                if (outputSpecial) chars = new char[written + 1];
            } else {
                bytes[written] = 0;
            }
        }

        ByteKey result = new ByteKey();
        result.bytes = bytes;
        result.chars = chars;
        result.length = written;
        result.flag = hadDeleted;

        return result;
    }

    // Writes a right-aligned number into a blank field; 0 is shown as "--", a negative number leaves the field blank.
    private void writeNumber(byte[] bytes, char[] chars, int offset, int num, int width) {
        int i;
        for (i = 0; i < width; i++) {
            bytes[offset + i] = 32;
            if (chars != null) chars[offset + i] = 8;
        }

        // Digits are filled right to left from the second-to-last cell, so the last cell stays
        // blank. With width 5 and num 42 the field reads "  42 ". Digits that would pass the
        // field's left edge are dropped.
        int pos = offset + width - 2;

        // "--" uses the two cells before the last, so the field needs a width of at least 3.
        if (num == 0) {
            bytes[pos - 1] = 45;
            bytes[pos] = 45;
        }

        while (num > 0 && pos >= offset) {
            int digit = num % 10;
            num /= 10;
            bytes[pos--] = (byte) (digit + 48);
        }
    }

    protected boolean deleteText(int startLine, int startCol, int endLine, int endCol, int flags, int actionId) {
        resetRows();

        // Flag bit 4 deletes the span on each line separately (a block delete) and never joins
        // lines.
        boolean dontCombine = (flags & 4) != 0;

        if (startLine >= lineCount) return false;

        // With combining, an end past the document clamps to the last row's last cell. endCol is
        // inclusive here.
        if (endLine >= lineCount) {
            endLine = lineCount - 1;
            if (!dontCombine) {
                endCol = lines[endLine].length - 1;
            }
        }

        if (endLine == lineCount && endCol > lines[endLine].length) {
            endCol = lines[endLine].length;
        }

        // endCol is still inclusive, so endCol == startCol removes one cell. Only endCol <
        // startCol counts as empty.
        if (startLine == endLine && endCol < startCol) return false;

        if ((flags & 1) != 0) {
            // The edit is recorded with the inclusive end, before the conversion below.
            recordEdit(startLine, startCol, endLine, endCol, 1, actionId, dontCombine, null);
        }

        // From here on endCol is exclusive.
        endCol++;

        // If the exclusive end passes the line's length, the line break is deleted too: the end
        // becomes column 0 of the next line, which is then joined.
        if (!dontCombine && endCol > lines[endLine].length) {
            endLine++;
            endCol = 0;
        }

        boolean updatedCaret = false;

        // A caret inside the deleted span moves to its start. A caret after it moves up by the
        // removed line count.
        if (!dontCombine && (flags & FLAG_BLOCK) != 0) {
            if (caretLine > startLine || caretLine == startLine && caretCol > startCol) {
                updatedCaret = true;
                updateCaretHighlight(false);

                if (caretLine < endLine || caretLine == endLine && caretCol <= endCol) {
                    caretLine = startLine;
                    caretCol = startCol;
                } else {
                    if (caretLine == endLine) {
                        if (startCol != endCol) {
                            caretCol -= endCol;
                        } else {
                            caretCol -= (endCol - startCol);
                        }
                    }
                    caretLine -= (endLine - startLine);
                }
            }
        }

        if (!dontCombine && startLine != endLine) {
            EditorRow startRow = lines[startLine];
            EditorRow endRow = lines[endLine];

            // When the end row is the last row and its 3600 value is -1, the start row's 4400 link
            // is cleared instead of inheriting the end row's.
            boolean deletedHead = endLine == lineCount - 1
                && EditorRow._access$3600(lines[endLine]) == -1;

            if (deletedHead) {
                EditorRow._access$4402(startRow, null);
            } else {
                EditorRow._access$4402(startRow, EditorRow._access$4400(endRow));
            }

            EditorRow._access$4402(endRow, null);
            // This is the count of end-row cells after endCol, which are appended to the start row
            // at startCol. For start (2,3) and end (4,5) with row 4 of length 9, four cells follow
            // column 3 of row 2.
            int oldRemoved = endRow.length - endCol;

            ensureRowCapacity(startRow, startCol + oldRemoved);

            for (int i = 0; i < oldRemoved; i++) {
                startRow.bytes[startCol + i] = endRow.bytes[endCol + i];
                startRow.flags[startCol + i] = endRow.flags[endCol + i];
            }

            // extraDeleted is the net adjustment passed to joinLines, built from the bit-1 changes
            // made to the start row below.
            int extraDeleted = 0;

            if (oldRemoved > 0 && (EditorRow._access$4800(startRow) & 1) != 0) {
                EditorRow._access$4872(startRow, 65534);
                extraDeleted--;
                EditorRow._access$6408(startRow);
            }

            if ((EditorRow._access$4800(endRow) & 1) != 0 && startCol == 0 && endCol == 0) {
                EditorRow._access$4876(startRow, 1);
                extraDeleted++;
                EditorRow._access$6410(startRow);
            }

            if (startRow.length == 0 && (EditorRow._access$4800(startRow) & 1) != 0) {
                EditorRow._access$4872(startRow, 65534);
                EditorRow._access$6408(startRow);
                extraDeleted--;
            }

            // This is read before joinLines removes the rows. The marker shift below uses it.
            int lineDiff = EditorRow._access$3600(lines[startLine]) - EditorRow._access$3600(lines[endLine]);
            boolean hasVisible = false;

            // Only rows strictly between start and end are checked. If one matched changeCounter
            // and the joined row no longer does, updateMaxLevel runs below.
            for (int i = startLine + 1; i < endLine; i++) {
                if (EditorRow._access$8600(lines[i]) == changeCounter) {
                    hasVisible = true;
                    break;
                }
            }

            int lineRemoved = endLine - startLine;
            // The end row's 8800 value must be copied before joinLines removes that row.
            EditorRow._access$8802(lines[startLine], EditorRow._access$8800(lines[endLine]));
            boolean isFolded = joinLines(startLine, lineRemoved, extraDeleted);
            int oldCaret = previousVisibleSegment(adjustEndForFolds(startLine, startLine));

            if (isFolded) recalcLayout();

            // Markers after the span move up by lineRemoved, so a marker on the end row lands on
            // startLine. Markers on removed middle rows go to the visible segment before
            // startLine.
            for (int m = 0; m < markerCount; m++) {
                EditorCell marker = markers[m];

                if (marker.line >= endLine) {
                    marker.line = marker.line - lineRemoved;
                    if (isFolded) {
                        EditorCell._access$12000(marker);
                    } else if (marker.line == startLine) {
                        EditorCell._access$11700(marker, startLine, oldCaret, false);
                    }
                } else if (marker.line <= startLine || marker.line >= endLine) {
                    if (isFolded) {
                        EditorCell._access$12000(marker);
                    } else {
                        if (adjusting) {
                            int oldY = EditorCell._access$900(marker, startLine) + lineHeight;
                            // With lineDiff 2 and lineHeight 16, the region moves 32 pixels up.
                            int newY = oldY - lineDiff * lineHeight;

                            if (deletedHead) {
                                newY = marker.height;
                            }

                            int oldHeight = marker.height - oldY;

                            EditorCell._access$12100(marker, 0, newY, marker.width, oldHeight, 0, oldY - newY, false);

                            if (isSpecialMode1()) {
                                EditorCell._access$12100(marker, boundsB[0], newY, highlight, oldHeight, 0, oldY - newY, true);
                            }
                        }
                        EditorCell._access$11700(marker, startLine, oldCaret, false);
                    }
                } else {
                    marker.line = previousVisibleSegment(startLine);
                    EditorCell._access$12000(marker);
                }
            }

            computeSegmentWidth(startLine, true);

            if (hasVisible && EditorRow._access$8600(lines[startLine]) != changeCounter) {
                updateMaxLevel();
            }

            // Rows below startLine have moved up, so they are repainted when either number column
            // is shown.
            if ((active || customLayout) && lineRemoved > 0) {
                repaintFrom(startLine);
            }

            refreshRows();

            if (updatedCaret) {
                updateRows(false);
                updateCaretHighlight(true);
            } else {
                updateRows(true);
            }

            return true;
        }

        // Without joining, each line in the range loses the cells [startCol, endCol), clipped to
        // its own length. Shorter lines give count <= 0 and stay unchanged.
        boolean hasVisible = false;
        boolean foundDeleted = false;

        for (int line = startLine; line <= endLine; line++) {
            EditorRow row = lines[line];
            int count = endCol - startCol;

            if (row.length < endCol) {
                count = row.length - startCol;
            }

            if (count > 0) {
                hasVisible |= EditorRow._access$8600(row) == changeCounter;

                for (int i = startCol; i + count < row.length; i++) {
                    row.bytes[i] = row.bytes[i + count];
                    row.flags[i] = row.flags[i + count];
                }

                ensureRowCapacity(row, row.length - count);

                // In a block delete, a caret after startCol on its own line moves left with the
                // text, never below 0.
                if (dontCombine && (flags & FLAG_BLOCK) != 0 && line == caretLine && caretCol > startCol) {
                    caretCol -= count;
                    if (caretCol < 0) caretCol = 0;
                }

                if (row.length == 0 && (EditorRow._access$4800(row) & 1) != 0) {
                    EditorRow._access$4872(row, 65534);
                    foundDeleted = true;
                }

                computeSegmentWidth(startLine, false);
            }
        }

        boolean reparse = true;

        if (foundDeleted) {
            // needsFullRelayout replaces the reparse below with a full layout reset.
            if (needsFullRelayout()) {
                reparse = false;
                resetLayout(true);
            } else if (active || customLayout) {
                repaintFrom(startLine);
            }
        }

        if (reparse) {
            if (startLine == endLine) {
                reparseSegment(startLine, startCol, true);
            } else {
                // Block deletes re-wrap every line whose 4400 node reports a positive count before
                // the range is reparsed.
                if (dontCombine) {
                    for (int i = startLine; i <= endLine; i++) {
                        if (EditorRow._access$4400(lines[i]) != null
                            && LinkedNode._access$11600(EditorRow._access$4400(lines[i])) > 0) {
                            wrapLine(i);
                        }
                    }
                }

                if (dontCombine) endLine = previousVisibleSegment(endLine);
                reparseRange(startLine, endLine, true);
            }
        }

        if (hasVisible) updateMaxLevel();

        if (updatedCaret) {
            updateRows(false);
            updateCaretHighlight(true);
        } else {
            updateRows(true);
        }

        return true;
    }

    public ByteKey exportAll() {
        // Exports the whole document with LF between rows. endCol equals the last row's length, so
        // no break follows the last row.
        return exportText(0, 0, lineCount - 1, lines[lineCount - 1].length, EnumSet.noneOf(TextFlag.class), 0);
    }

    protected ByteKey exportAllWithBoxes(boolean includeSpecial) {
        return exportText(0, 0, lineCount - 1, lines[lineCount - 1].length,
            includeSpecial ? EnumSet.of(TextFlag.BOXES, TextFlag.CODES) : EnumSet.noneOf(TextFlag.class), 0);
    }

    public ByteKey exportAllWithLineEnding(int newlineMode) {
        return exportText(0, 0, lineCount - 1, lines[lineCount - 1].length, EnumSet.noneOf(TextFlag.class), newlineMode);
    }

    public ByteKey exportAllBoxes() {
        return exportText(0, 0, lineCount - 1, lines[lineCount - 1].length, EnumSet.of(TextFlag.BOXES), 0);
    }

    public ByteKey exportForComponent(Component component) {
        int startLine = 0;
        int startCol = 0;
        int endLine = lineCount - 1;
        int endCol = lines[lineCount - 1].length;

        EnumSet set = EnumSet.of(TextFlag.BOXES, TextFlag.CODES, TextFlag.CONVERT_TABS, TextFlag.FOLDED, TextFlag.LINE_NUMS);

        // The selection is used only when one exists and the dialog is confirmed. Otherwise the
        // whole document is exported.
        if (hasSelection() && MessageDialog.confirmWithOptions(component,
            encodedStrings[33], encodedStrings[32],
            encodedStrings[34], encodedStrings[35], true)) {
            startLine = selStartLine;
            startCol = selStartCol;
            endLine = selEndLine;
            // The selection end is inclusive and exportText's end is exclusive.
            endCol = selEndCol + 1;

            if (columnMode) set.add(TextFlag.COLUMNS);
        }

        return exportText(startLine, startCol, endLine, endCol, set, 0);
    }

    public void writeText(byte[] data, char[] flags, int length, String options, boolean parseFlags, boolean nonEditable) {
        Settings doc = new Settings(options);

        // The initial state is applied before the main text is written. The final state is applied
        // only after any extra text has been written too.
        applyState(doc.initialState);
        writeText(data, flags, length, doc.format, doc.start, doc.end, parseFlags, nonEditable, true, true);

        if (doc.extra != null) {
            writeText(doc.extra, null, true);
        }

        applyState(doc.finalState);
    }

    // Compares the given text with the current lines, skipping whitespace runs, and collects the differing spans.
    private EditRecord buildDiff(byte[] data, char[] flags, int length, int startLine, int startCol, int type) {
        byte[] newData = null;
        char[] newFlags = null;
        ChangeList changeList = new ChangeList(null);

        boolean ignoreWhitespace = false;

        // Pass 0 only counts changes and old-text size. Pass 1 fills buffers allocated from those
        // counts. With no changes the loop ends early and null is returned.
        for (int pass = 0; pass < 2; pass++) {
            int written = 0;
            int line = 0;
            int col = 0;
            int wsLine = 0;
            int wsCol = 0;
            EditorRow row = null;
            byte b = 0;
            char cf = 0;

            // Comparison always starts at the first row, column 0.
            if (line < lineCount) {
                row = lines[line];
                if (col < row.length) {
                    b = row.bytes[col];
                    cf = row.flags[col];
                } else {
                    // The position just past a row's end reads as byte 10, so a line break in the
                    // new text matches a row boundary.
                    b = 10;
                    cf = 0;
                }
            }

            int idx = 0;

            while (idx < length) {
                while (idx < length && data[idx] == b
                    && ((cf & 512) == 0 && (flags[idx] & 512) == 0 || flags[idx] == cf)) {

                    // wsLine and wsCol track the position in the new text, with each 10 starting a
                    // new line.
                    wsCol++;
                    if (data[idx] == 10) {
                        wsLine++;
                        wsCol = 0;
                    }

                    idx++;
                    col++;

                    if (col >= row.length && line == lineCount - 1) {
                        col = row.length;
                        break;
                    }

                    if (col > row.length) {
                        col = 0;
                        line++;
                        row = lines[line];
                    }

                    if (col == row.length) {
                        b = 10;
                        cf = 0;
                    } else {
                        b = row.bytes[col];
                        cf = row.flags[col];
                    }
                }

                int diffStartLine = wsLine;
                int diffStartCol = wsCol;
                int oldIdx = idx;

                // Runs of bytes <= 32 or 512-flagged cells are skipped in the new text, then the
                // same kinds of run are skipped in the old text.
                while (idx < length && ((flags[idx] & 512) != 0 || data[idx] <= 32)) {
                    wsCol++;
                    if (data[idx] == 10) {
                        wsLine++;
                        wsCol = 0;
                    }
                    idx++;
                }

                int origLine = line;
                int origCol = col;
                int oldIdxEnd = oldIdx;

                while ((cf & 512) != 0 || b <= 32) {
                    col++;

                    if (col >= row.length && line == lineCount - 1) {
                        col = row.length;
                        break;
                    }

                    // ignoreWhitespace becomes true the first time skipped whitespace differs
                    // between the two sides, and stays true.
                    if (!ignoreWhitespace) {
                        if ((cf & 512) == 0 || (flags[oldIdxEnd] & 512) == 0) {
                            if ((cf & 512) == 0 && (flags[oldIdxEnd] & 512) == 0) {
                                ignoreWhitespace = b != data[oldIdxEnd];
                            } else if ((cf & 512) != 0) {
                                ignoreWhitespace = data[oldIdxEnd] != 32;
                            } else {
                                ignoreWhitespace = b != 32;
                            }
                        }
                    }

                    oldIdxEnd++;

                    if (col > row.length) {
                        col = 0;
                        line++;
                        row = lines[line];
                    }

                    if (col == row.length) {
                        b = 10;
                        cf = 0;
                    } else {
                        b = row.bytes[col];
                        cf = row.flags[col];
                    }
                }

                // The text is exhausted and nothing moved, so the comparison is done.
                if (oldIdx == idx && origLine == line && origCol == col && idx == length) {
                    break;
                }

                int oldLen = 0;
                ByteKey oldBytes = null;

                if (origCol != col || origLine != line) {
                    // BOXES and CODES keep every old cell and its flags, so chars is present for
                    // the copy below.
                    oldBytes = exportText(origLine, origCol, line, col, EnumSet.of(TextFlag.BOXES, TextFlag.CODES), 0);
                    oldLen = oldBytes.length;
                }

                if (pass == 0) {
                    changeList.countChange(diffStartLine, wsLine, diffStartCol, wsCol, written, oldLen);
                } else {
                    changeList.addChange(diffStartLine, wsLine, diffStartCol, wsCol, written, oldLen);
                }

                if (pass == 0) {
                    written += oldLen;
                } else {
                    for (int i = 0; i < oldLen; i++) {
                        newData[written] = oldBytes.bytes[i];
                        newFlags[written] = oldBytes.chars[i];
                        written++;
                    }
                }

                // Without progress the outer loop would repeat forever.
                if (oldIdx == idx && origLine == line && origCol == col) {
                    break;
                }
            }

            if (pass == 0) {
                if (changeList.changeCount() == 0) {
                    break;
                }
                // These buffers are sized exactly, with no terminator.
                newData = new byte[written];
                newFlags = new char[written];

                changeList.allocate();
            }
        }

        if (changeList.changeCount() > 0) {
            EditRecord edit = new EditRecord(null);
            edit.caretLine = caretLine;
            edit.caretColumn = caretCol;
            edit.kind = 8;
            edit.actionType = type;
            edit.bytes = newData;
            edit.chars = newFlags;
            edit.changes = changeList.getChanges();
            edit.chunk = new Chunk(changeList.getOffsets(), buildSpanTable(true), ignoreWhitespace);

            return edit;
        }

        return null;
    }
}
