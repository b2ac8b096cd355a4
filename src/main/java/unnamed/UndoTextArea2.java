/*
 * Console-style text area: writeOutput appends output line by line to the last row, while the user
 * may edit only the tail of that row from insertOffset (or markOffset while a mark is active)
 * onward. Each output line gets prefix bytes and header marks, may be replaced by lines from
 * registered CompletionSources, and old lines are trimmed once counts pass thresholds. Caret,
 * selection and insertion overrides keep edits inside that input tail, and submitText or a typed
 * line break commits it through the NavigationHandler view. Inputs stored with pushUndoState can
 * be recalled into the tail by buildSpanTable.
 */
package unnamed;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JComponent;

public class UndoTextArea2 extends LinkResolvingBase {
    private static String[] labels9;
    /**
     * trimOldLines thresholds: past trimLines it trims to keep the current block, past maxLines it
     * trims regardless.
     */
    private int maxLines;
    private int trimLines;
    /**
     * First line of the output block being written; writeOutput sets it, removeLines shifts it
     * down as lines above are deleted, and trimOldLines will not cut past it below maxLines.
     */
    private int blockStartLine;
    /**
     * Only tested for null in submitText, which does nothing until an output is set.
     */
    OutputStream output;
    /**
     * When set, trimOldLines does nothing; commitLine and resetSuspend clear it.
     */
    boolean trimSkipped;
    /**
     * When false on Windows, writeOutput drops every CR byte before splitting lines.
     */
    boolean trimEnabled;
    private boolean highlightEnabled;
    /**
     * Prefix written at column 0 of each new line by rebuildLine; insertOffset is reset to its
     * length after each output line.
     */
    byte[] textBytes;
    private char[] lineStyles;
    /**
     * Column on the last line where user input starts; text before it is output and is not
     * editable.
     */
    int insertOffset;
    /**
     * Column where an active mark begins on the last line, or -1 when no mark is shown; when set
     * it replaces insertOffset as the left limit for caret, selection and highlighting.
     */
    int markOffset;
    /**
     * markRequested is the state the caller asked for; suspended holds it back while frozen.
     */
    private boolean markRequested;
    private boolean suspended;
    /**
     * headerPending is set by a header write and turns into inHeader once the next full line is
     * emitted.
     */
    private boolean headerPending;
    boolean inHeader;
    /**
     * Shared by all instances as the layoutRow snapshot buffer for rows of up to 1000 chars;
     * longer rows get their own array.
     */
    private static char[] scratchChars = new char[1000];
    /**
     * Saved inputs, oldest first, capped at 100 by pushUndoState.
     */
    List undoStack;
    /**
     * Holds the unsubmitted input while the history is browsed, standing for the slot just past
     * the stack's end.
     */
    ByteKey currentUndo;
    /**
     * Position in undoStack being shown: -2 before any navigation, -1 for none, undoStack.size()
     * for currentUndo.
     */
    int undoIndex;
    int initialUndoIndex;
    /**
     * True when the tail currently holds a restored entry, so leaving it writes any edits back
     * into that slot.
     */
    boolean undoApplied;
    private List completionSources;
    EditorListener actionListener;
    List changeListeners;
    List pendingLines;
    /**
     * Same values as the bits writeOutput tests: 1 header, 2 close the header at the last newline,
     * 4 indent check, 8, 16, 32, 64 and 128 select a style, 256 drops a leading LF.
     */
    public static final int FLAG_BIT_1 = 1;
    public static final int FLAG_BIT_2 = 2;
    public static final int FLAG_BIT_3 = 4;
    public static final int FLAG_BIT_4 = 8;
    public static final int FLAG_BIT_5 = 16;
    public static final int FLAG_BIT_6 = 32;
    public static final int FLAG_BIT_7 = 64;
    public static final int FLAG_BIT_8 = 128;
    public static final int FLAG_BIT_9 = 256;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;

    /**
     * insertOffset starts at textBytes.length so input begins after the line prefix;
     * rebuildLine(0) lays that prefix on the first line, and the StartupHook registration is
     * undone in dispose.
     */
    public UndoTextArea2(boolean highlight, boolean startMarked) {
        maxLines = 2000;
        trimLines = 1000;
        textBytes = new byte[0];
        lineStyles = new char[]{'\u0200', '\u0200', '\u0200', '\u0200'};
        undoStack = new ArrayList();
        undoIndex = -2;
        initialUndoIndex = -1;
        trimEnabled = true;
        highlightEnabled = highlight;
        if (startMarked) {
            textBytes[0] = -49;
        }

        insertOffset = textBytes.length;
        markOffset = -1;
        autoCommit = false;
        setDirty(false);
        showGutter = false;
        highlightMode = 288;
        setHistoryEnabled(false);
        rebuildLine(0);
        StartupHook.register(this);
    }

    public void findNextMark(boolean enabled) {
        trimEnabled = enabled;
    }

    public void setAutoScroll(boolean enabled) {
    }

    @Override
    protected boolean layoutRow(int index, CounterHolder rowContext) {
        EditorRow row = lines[index];
        char[] flags = row.attrs;
        char[] saved;
        if (rowContext != null) {
            if (UndoTextArea2.scratchChars.length < row.length) {
                saved = new char[row.length];
            } else {
                saved = UndoTextArea2.scratchChars;
            }

            System.arraycopy(flags, 0, saved, 0, row.length);
        } else {
            saved = null;
        }

        super.layoutRow(index, null);
        // On the last line, every char from the input start that carries neither bit 512 nor bit
        // 256 has its low six bits replaced and gets 267, which includes the 256 bit that
        // applyStyleBits also sets.
        if (index == getLineCount() - 1) {
            int start;
            if (highlightEnabled) {
                start = markOffset;
            } else {
                start = insertOffset;
            }

            if (start >= 0) {
                for (int i = start; i < row.length; ++i) {
                    char c = row.attrs[i];
                    if ((c & 512) == 0 && (c & 256) == 0) {
                        row.attrs[i] = (char) (row.attrs[i] & '\uffc0');
                        row.attrs[i] |= 267;
                    }
                }
            }
        }

        if (highlightEnabled) {
            this.highlightLine(index);
        }

        if (rowContext != null) {
            rowContext.setValue(-1);

            // Compares only up to row.length, so the shared scratch buffer being longer than the
            // row does not matter.
            for (int i = 0; i < row.length; ++i) {
                if (saved[i] != flags[i]) {
                    rowContext.setValue(i);
                    break;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /** The settings the output is coloured and tabbed with: the project's, in a document of its own. */
    private static Settings documentContext() {
        if (documentContext == null) {
            documentContext = new Settings(4);
            documentContext.setCurrentSettingsContext(Settings.getProjectSettings());
        }
        return documentContext;
    }

    private static Settings documentContext;

    /**
     * Scans only the first run of chars carrying neither bit 512 nor bit 256: with cols 0–2
     * flagged and 3–9 clear, the scan covers 3 up to 10.
     */
    protected void highlightLine(int index) {
        EditorRow row = lines[index];
        Settings context = documentContext();
        context.setCurrentMode(3);

        int start;
        for (start = 0; start < row.length && (row.attrs[start] & 768) != 0; ++start) {
        }

        int end;
        for (end = start; end < row.length && (row.attrs[end] & 768) == 0; ++end) {
        }

        if (end > start) {
            LanguageRegistry.scanWithHandler(context, row.bytes, row.attrs, start, end, 0, null);
        }

    }

    /**
     * Deletes whole lines from..to inclusive and moves blockStartLine up by their count, clamped
     * at 0: removing 0..299 with blockStartLine 300 leaves it at 0.
     */
    public void removeLines(int from, int to) {
        clearSelection();
        this.deleteText(from, 0, to, getLineLength(to), 2, 0);
        this.blockStartLine -= to - from + 1;
        if (this.blockStartLine < 0) {
            this.blockStartLine = 0;
        }

    }

    @Override
    protected int defaultCharWidth() {
        // With highlighting on, the width comes from the shared document settings rather than the
        // base class.
        if (highlightEnabled) {
            return documentContext().getInt(37);
        }
        return super.defaultCharWidth();
    }

    @Override
    protected int defaultCharHeight() {
        return 4;
    }

    /**
     * Splits data on LF or CR; each complete line is written into the current row at insertOffset
     * with its newline, which starts a new row that then gets the prefix, while any text left
     * after the final newline stays on the last row as a partial line. For "ab\r\ncd", "ab" is
     * written with the CR turned into LF, the following LF is skipped, and "cd" is appended as a
     * partial line. Returns true when the indent check (flag 4) found a line that needsIndent
     * flags.
     */
    public boolean writeOutput(byte[] data, int length, int flags) {
        int count = length;
        // Working copy, because CR bytes are rewritten to LF and may be stripped out in place.
        byte[] buf = new byte[data.length];
        System.arraycopy(data, 0, buf, 0, count);
        boolean changed = false;
        int checkIndent = (flags & 4) != 0 ? 1 : 0;
        // Trimming runs before row is read, so row always names the current last line.
        this.trimOldLines();
        int row = getLineCount() - 1;
        int header = (flags & 1) != 0 ? 1 : 0;
        int markLast = (flags & 2) != 0 ? 1 : 0;
        if (header != 0) {
            headerPending = true;
        }

        int lastNewline = -1;
        // Found before any CR stripping, so it indexes the buffer as passed in.
        if (markLast != 0) {
            for (int i = count - 1; i >= 0; --i) {
                if (buf[i] == 13 || buf[i] == 10) {
                    lastNewline = i;
                    break;
                }
            }
        }

        int i;
        if (!trimEnabled && Platform.isWindows()) {
            int j = 0;

            for (i = 0; i < count; ++i) {
                if (buf[i] != 13) {
                    buf[j++] = buf[i];
                }
            }

            count = j;
        }

        // When several style flags are set, the first match in the order 8, 16, 128, 64, 32 wins.
        int styleBits = -1;
        if ((flags & 8) != 0) {
            styleBits = 16;
        } else if ((flags & 16) != 0) {
            styleBits = 17;
        } else if ((flags & 128) != 0) {
            styleBits = 9;
        } else if ((flags & 64) != 0) {
            styleBits = 11;
        } else if ((flags & 32) != 0) {
            styleBits = 18;
        }

        int start = 0;
        // The leading LF is dropped only when nothing has been appended after the prefix on the
        // current row.
        if ((flags & 256) != 0 && count > 0 && buf[0] == 10 && insertOffset == textBytes.length) {
            start = 1;
        }

        i = -1;

        while (true) {
            if (headerPending || !inHeader) {
                blockStartLine = row;
            }

            int lineEnd;
            for (lineEnd = start; lineEnd < count && buf[lineEnd] != 10 && buf[lineEnd] != 13; ++lineEnd) {
            }

            int hasCr;
            // No newline left: append the rest as a partial line and move insertOffset and
            // markOffset past it so the input tail keeps following output.
            if (lineEnd == count) {
                if (lineEnd != start) {
                    clearSelection();
                    hasCr = insertOffset;
                    insertOffset += lineEnd - start;
                    if (markOffset >= 0) {
                        markOffset += lineEnd - start;
                        setHover(row, markOffset, false);
                    }

                    this.replaceText(buf, null, start, lineEnd - start, row, hasCr, 2, 0);
                    if (styleBits >= 0) {
                        applyStyleBits(row, styleBits, hasCr, hasCr + lineEnd - start);
                        invalidateRange(row, hasCr, hasCr + lineEnd - start);
                    }

                    if (checkIndent != 0 && lineEnd - start > 0 && needsIndent(row, insertOffset)) {
                        changed = true;
                    }
                }

                // i is the last row rebuilt during this call, so the previous view is activated
                // only when at least one full line was emitted.
                if (i >= 0) {
                    activatePrevious();
                    if (header != 0) {
                        activeCell.updateCaret();
                    }
                }

                return changed;
            }

            hasCr = buf[lineEnd] == 13 ? 1 : 0;
            if (hasCr != 0) {
                buf[lineEnd] = 10;
            }

            this.clearSelection();
            // Every completed output line gets the same two prefix bytes; byte 2 records header
            // state, with -85 opening a header block and -89 continuing it.
            this.lines[row].bytes[0] = -49;
            this.lines[row].bytes[1] = -49;
            if (this.headerPending) {
                headerPending = false;
                inHeader = true;
                this.lines[row].bytes[2] = -85;
                this.lines[row].attrs[2] |= 36;
            } else if (this.inHeader) {
                this.lines[row].bytes[2] = -89;
                this.lines[row].attrs[2] |= 32;
            }

            // With flag 2, the line ending at the last newline closes the header: a line that
            // opened it reverts to the plain byte, any other gets -87.
            if (markLast != 0 && this.inHeader && lineEnd == lastNewline) {
                markLast = 0;
                inHeader = false;
                if (this.lines[row].bytes[2] == -85) {
                    this.lines[row].bytes[2] = -49;
                } else {
                    this.lines[row].bytes[2] = -87;
                }

                this.lines[row].attrs[2] |= 40;
            }

            ((FileItem)this.lines[row]).file = this.baseDir;
            ((FileItem)this.lines[row]).name = this.baseName;
            ((FileItem)this.lines[row]).owner = this.linkContext;
            // Length includes the newline, which makes replaceText split the row here.
            this.replaceText(buf, null, start, lineEnd - start + 1, row, insertOffset, 2, 0);
            if (styleBits >= 0) {
                this.applyStyleBits(row, styleBits, insertOffset, insertOffset + lineEnd - start + 1);
                this.invalidateRange(row, insertOffset, insertOffset + lineEnd - start + 1);
            }

            if (checkIndent != 0 && lineEnd - start > 0 && this.needsIndent(row, Integer.MAX_VALUE)) {
                checkIndent = 0;
                changed = true;
            }

            ++row;
            if (markOffset >= 0) {
                // Keeps the mark at the same distance from the input start on the new row:
                // markOffset 7 with insertOffset 4 and a 4-byte prefix becomes 7.
                markOffset = textBytes.length + markOffset - insertOffset;
                this.setHover(row, markOffset, false);
            }

            insertOffset = textBytes.length;
            this.rebuildLine(row);
            i = row;
            // If completion sources matched the finished line, it is cleared and replaced by one
            // row per returned segment, each with the continuation prefix while in a header.
            List segments = this.setSegmentCount(row - 1);
            if (segments != null) {
                --row;
                this.deleteText(row, 0, row, this.lines[row].length, 2, 0);

                for (String s : (List<String>) segments) {
                    byte[] segment = s.getBytes();
                    this.lines[row].bytes[0] = -49;
                    this.lines[row].bytes[1] = -49;
                    if (this.inHeader) {
                        this.lines[row].bytes[2] = -89;
                        this.lines[row].attrs[2] |= 32;
                    }

                    this.replaceText(segment, null, 0, segment.length, row, insertOffset, 2, 0);
                    ++row;
                    insertOffset = this.textBytes.length;
                    this.rebuildLine(row);
                    i = row;
                }
            }

            // A CR followed by LF counts as one line break.
            if (hasCr != 0 && lineEnd < count - 1 && buf[lineEnd + 1] == 10) {
                ++lineEnd;
            }

            start = lineEnd + 1;
        }
    }

    /**
     * At 1200 lines with trimLines 1000 it computes 701 lines to drop but stops at blockStartLine,
     * e.g. 300; at 2000 lines or more it drops 1001 whatever the block.
     */
    final void trimOldLines() {
        if (!trimSkipped) {
            int lineCount = this.countLinks();
            int count = 0;
            if (lineCount > this.trimLines - 1) {
                count = lineCount - this.trimLines / 2 + 1;
                if (blockStartLine >= 0 && count > blockStartLine) {
                    count = blockStartLine;
                }
            }

            if (lineCount > this.maxLines - 1) {
                count = lineCount - this.maxLines / 2 + 1;
            }

            if (count > 0) {
                removeLines(0, count - 1);
            }

        }
    }

    /**
     * Inserts textBytes with lineStyles at column 0 of line index.
     */
    final void rebuildLine(int index) {
        insertText2(textBytes, lineStyles, textBytes.length, index, 0, 2, 0);
    }

    /**
     * Removes every line except the last, which holds the input tail.
     */
    public void trimToLastLine() {
        int last = this.getLineCount() - 2;
        if (last >= 0) {
            removeLines(0, last);
        }

    }

    @Override
    public int tryMergeRow(int index) {
        // Lines shorter than 5 chars return 0; others return the prefix length.
        return this.getLineLength(index) < 5 ? 0 : this.textBytes.length;
    }

    public JComponent getEditorComponent() {
        return markers[0].canvas;
    }

    @Override
    protected EditorPanel2 createView() {
        return new NavigationHandler(this, true);
    }

    /**
     * Skips a state equal to the newest entry; past 100 entries the oldest is dropped and
     * undoIndex moves down one so it still names the same entry.
     */
    final void pushUndoState(ByteKey state) {
        if (undoStack.size() > 0 && ((ByteKey) undoStack.get(undoStack.size() - 1)).sameBytes(state)) {
            return;
        }

        undoStack.add(state);
        if (undoStack.size() > 100) {
            undoStack.remove(0);
            if (undoIndex >= 0) {
                --undoIndex;
            }
        }

    }

    /**
     * Moves one entry back (undo) or forward through undoStack and puts it in the input tail. Undo
     * stops at index 0, and redo needs a valid index below size. With 3 entries and undoIndex -1,
     * undo sets the index to 3, saves the current input into currentUndo, then shows entry 2; redo
     * from 2 writes edits back to slot 2 and restores currentUndo.
     */
    final void buildSpanTable(boolean undo) {
        if (undoStack.size() != 0 && this.getLineCount() != 0) {
            if (undoIndex == -2) {
                undoIndex = initialUndoIndex;
            }

            if (!undo || undoIndex != 0) {
                if (undo || undoIndex != -1 && undoIndex < undoStack.size()) {
                    if (undoIndex < 0) {
                        undoIndex = undoStack.size();
                    }

                    int index = this.getLineCount() - 1;
                    EditorRow row = lines[index];
                    // The text being left is saved only if it came from history or is the live
                    // input, so an unapplied slot is not overwritten.
                    if (undoIndex >= 0 && undoApplied || undoIndex == undoStack.size()) {
                        ByteKey saved = this.exportText(index, insertOffset, index, row.length, EnumSet.noneOf(TextFlag.class), defaultMode);
                        if (undoIndex < undoStack.size()) {
                            undoStack.set(undoIndex, saved);
                        } else {
                            currentUndo = saved;
                        }
                    }

                    if (undo) {
                        --undoIndex;
                    } else {
                        ++undoIndex;
                    }

                    ByteKey state;
                    if (undoIndex < undoStack.size()) {
                        state = (ByteKey) undoStack.get(undoIndex);
                    } else {
                        state = currentUndo;
                    }

                    clearSelection();
                    // Only the input tail is deleted; output before insertOffset stays.
                    if (insertOffset >= 0 && insertOffset < this.getLineLength(index)) {
                        this.deleteText(index, insertOffset, index, this.getLineLength(index) - 1, 3, 0);
                    }

                    insertOffset = row.length;
                    if (state != null) {
                        this.insertText2(state.bytes, state.chars, state.length, index, insertOffset, 34, 0);
                        undoApplied = true;
                    } else {
                        undoApplied = false;
                    }

                }
            }
        }
    }

    @Override
    protected boolean moveCaretLeft(boolean extend, boolean wrap) {
        // Refuses to move left at or before the input start; if the base move wraps lines, jumps
        // too far or gives Integer.MAX_VALUE, the caret is clamped back to the input start on the
        // original line.
        if (caretCol <= insertOffset || markOffset >= 0 && caretCol <= markOffset) {
            return false;
        } else {
            int oldCol = caretCol;
            int oldLine = caretLine;
            boolean moved = super.moveCaretLeft(extend, wrap);
            if (caretLine != oldLine || caretCol < insertOffset || caretCol == Integer.MAX_VALUE || markOffset >= 0 && caretCol < markOffset) {
                caretLine = oldLine;
                if (markOffset >= 0) {
                    caretCol = markOffset;
                    anchorCol = markOffset;
                } else {
                    caretCol = insertOffset;
                    anchorCol = insertOffset;
                }
            }

            return moved;
        }
    }

    @Override
    protected void moveCaretRight(boolean extend) {
        int oldCol = caretCol;
        int oldLine = caretLine;
        super.moveCaretRight(extend);
        // A move that wraps to the next line is undone by putting the caret at the end of the
        // original line.
        if (caretLine != oldLine) {
            caretLine = oldLine;
            caretCol = lines[caretLine].length;
            anchorCol = caretCol;
        }
    }

    @Override
    protected boolean isEditableAt(int line, int col) {
        // Only the last line from insertOffset onward is editable.
        if (line == getLineCount() - 1 && col >= insertOffset) {
            return super.isEditableAt(line, col);
        }
        return false;
    }

    public void setOutput(OutputStream output) {
        this.output = output;
    }

    /**
     * Commits text as if typed: any input already after insertOffset is cut out, text is committed
     * through the view, and the cut input is inserted again on the new last line so it is not
     * lost.
     */
    public void submitText(String text) {
        if (output == null) {
            return;
        }
        byte[] bytes = text.getBytes();
        int index = getLineCount() - 1;
        ByteKey tail = null;
        if (lines[index].length > insertOffset) {
            tail = exportText(index, insertOffset, index, lines[index].length, EnumSet.noneOf(TextFlag.class), defaultMode);
            deleteText(index, insertOffset, index, lines[index].length - 1, 2, 0);
        }
        insertText2(bytes, null, bytes.length, index, insertOffset, 0, 0);
        ((NavigationHandler) markers[0]).commitInput(false, true, null, false);
        if (tail != null) {
            int last = getLineCount() - 1;
            insertText2(tail.bytes, tail.chars, tail.length, last, insertOffset, 0, 0);
        }
    }

    /**
     * Clamps the selection into the input tail of the last line before letting the base class
     * replace it: with lastLine 10, insertOffset 4 and length 9, a selection from (8,2) to (10,6)
     * becomes (10,4) to (10,6). With no input in the tail, or an empty range after clamping, the
     * selection is cleared and false is returned.
     */
    @Override
    protected boolean replaceSelection(int index) {
        if (!hasSelection()) {
            return false;
        } else {
            int lastLine = getLineCount() - 1;
            int lineLength = lines[lastLine].length;
            if (lineLength != insertOffset && (markOffset < 0 || lineLength != markOffset)) {
                int selStartLine = this.selStartLine;
                int selEndLine = this.selEndLine;
                int selStartCol = this.selStartCol;
                int selEndCol = this.selEndCol;
                if (selStartLine < lastLine) {
                    selStartLine = lastLine;
                    if (markOffset >= 0) {
                        selStartCol = markOffset;
                    } else {
                        selStartCol = insertOffset;
                    }
                }

                if (markOffset >= 0) {
                    if (selStartCol < markOffset) {
                        selStartCol = markOffset;
                    }
                } else if (selStartCol < insertOffset) {
                    selStartCol = insertOffset;
                }

                if (selStartCol >= lineLength) {
                    selStartCol = lineLength - 1;
                }

                if (selEndLine < lastLine) {
                    selEndLine = lastLine;
                    if (markOffset >= 0) {
                        selEndCol = markOffset;
                    } else {
                        selEndCol = insertOffset;
                    }
                }

                if (markOffset >= 0) {
                    if (selEndCol < markOffset) {
                        selEndCol = markOffset;
                    }
                } else if (selEndCol < insertOffset) {
                    selEndCol = insertOffset;
                }

                if (selEndCol >= lineLength) {
                    selEndCol = lineLength;
                }

                if (selStartLine == selEndLine && selStartCol > selEndCol) {
                    clearSelection();
                    return false;
                } else {
                    setVisibleRows(0);
                    updateSelection(selStartLine, selStartCol, selEndLine, selEndCol, true, false);
                    return super.replaceSelection(index);
                }
            } else {
                this.clearSelection();
                return false;
            }
        }
    }

    /**
     * Does nothing for an empty or reversed range; for each char without bit 512, replaces the low
     * six bits with bits plus 256, so style 16 becomes 272.
     */
    final void applyStyleBits(int index, int bits, int from, int to) {
        if (to <= from) {
            return;
        }
        bits |= 256;
        EditorRow row = this.lines[index];

        for (int i = from; i < to; ++i) {
            char c = row.attrs[i];
            if ((c & 512) == 0) {
                row.attrs[i] = (char) (row.attrs[i] & '\uffc0');
                row.attrs[i] = (char) (row.attrs[i] | bits);
            }
        }

    }

    /**
     * Returns blockStartLine as kept by writeOutput and removeLines.
     */
    public int updateTooltips() {
        return this.blockStartLine;
    }

    @Override
    public void dispose() {
        // Unregisters before the base dispose, mirroring the constructor's registration.
        StartupHook.unregister(this);
        super.dispose();
    }

    /**
     * Returns replacement lines for line index from completion sources, or null when there are no
     * sources with an automaton, the line is empty or nothing matched. The text tested is the
     * first run of chars without bit 512 that carry bit 2 or 16. Each completion gets a trailing
     * newline and is split per line, each piece prefixed with labels9[2] unless it already starts
     * with it: "a\nb" yields "a\n" and "b\n".
     */
    protected List setSegmentCount(int index) {
        if (completionSources != null && completionSources.size() != 0) {
            if (this.getLineLength(index) < 1) {
                return null;
            } else {
                int found = 0;

                for (int i = 0; i < completionSources.size(); ++i) {
                    if (((CompletionSource) completionSources.get(i)).getAutomaton() != null) {
                        found = 1;
                        break;
                    }
                }

                if (found == 0) {
                    return null;
                } else {
                    EditorRow row = lines[index];
                    char[] flags = row.attrs;

                    int start;
                    for (start = 0; start < row.length && ((flags[start] & 512) != 0 || (flags[start] & 18) == 0); ++start) {
                    }

                    int end;
                    for (end = start; end < row.length && (flags[end] & 512) == 0 && (flags[end] & 18) != 0; ++end) {
                    }

                    String text = new String(row.bytes, start, end - start);
                    PatternMatcher matcher = new PatternMatcher();
                    List list = null;

                    for (int i = 0; i < completionSources.size(); ++i) {
                        CompletionSource source = (CompletionSource) completionSources.get(i);
                        Automaton automaton = source.getAutomaton();

                        try {
                            if (matcher.matches(text, automaton)) {
                                String completion = source.complete(matcher.getResult());
                                if (completion != null) {
                                    if (completion.length() > 0 && completion.charAt(completion.length() - 1) != '\n') {
                                        completion = completion + "\n";
                                    }

                                    if (list == null) {
                                        list = new ArrayList();
                                    }


                                    int newline;
                                    for (int from = 0; (newline = completion.indexOf('\n', from)) >= 0; from = newline + 1) {
                                        String piece = completion.substring(from, newline + 1);
                                        if (!piece.startsWith(labels9[2])) {
                                            list.add(labels9[2] + piece);
                                        } else {
                                            list.add(piece);
                                        }
                                    }
                                }
                            }
                        } catch (StackOverflowError ex) {
                        }
                    }

                    return list;
                }
            }
        } else {
            return null;
        }
    }

    public void addCompletionSource(CompletionSource source) {
        if (completionSources == null) {
            completionSources = new ArrayList();
        }

        completionSources.add(source);
    }

    public void removeCompletionSource(CompletionSource source) {
        if (completionSources != null) {
            completionSources.remove(source);
        }
    }

    /**
     * Commits labels9[1] when index is 0 and labels9[0] otherwise.
     */
    public void nextVisibleSegment(int index) {
        String label = index == 0 ? labels9[1] : labels9[0];
        ((NavigationHandler) this.markers[0]).commitInput(false, false, label.getBytes(), true);
    }

    @Override
    public boolean isFocusCycleRoot() {
        return true;
    }

    /**
     * After leading chars with bit 512, the text must read a space followed by hyphens for up to
     * five chars; returns true at the first char that breaks this pattern and false once five
     * match or limit is reached, so " -x" is true and " ----" is false.
     */
    private boolean needsIndent(int index, int limit) {
        EditorRow row = this.lines[index];

        int start;
        for (start = 0; start < limit && (row.attrs[start] & 512) != 0; ++start) {
        }

        int count = 0;
        int i = start;

        while (i < limit && count < 5) {
            if (count != 0 || row.bytes[i] == 32) {
                if (count < 1 || row.bytes[i] == 45) {
                    ++i;
                    ++count;
                    continue;
                }

                return true;
            }

            return true;
        }

        return false;
    }

    public void setActionListener(EditorListener listener) {
        this.actionListener = listener;
    }

    /**
     * Applies the mark change and clears trimSkipped so trimOldLines runs again.
     */
    public void commitLine(int index, boolean add) {
        if (this.toggleLineMark(index, add, false)) {
            this.reparseRange(index + 1, index + 1, false);
        }

        this.trimSkipped = false;
    }

    public void resetSuspend() {
        this.trimSkipped = false;
        this.setSelectionActive(false);
    }

    /**
     * Removal first notifies every change listener. Adding turns a plain line into a header opener
     * and marks the next line as a continuation; removing turns a continuation into the closing
     * byte, using the same byte values writeOutput writes. Returns false when adding and keep
     * otherwise.
     */
    final boolean toggleLineMark(int index, boolean add, boolean keep) {
        if (!add && changeListeners != null) {
            ItemsEvent event = new ItemsEvent(this, null);

            for (SelectionListener6 listener : (List<SelectionListener6>) changeListeners) {
                listener.onRemoved(event);
            }
        }

        byte style = lines[index].bytes[2];
        if (add) {
            if (style == -49) {
                lines[index].bytes[2] = -85;
                lines[index].attrs[2] |= 548;
                this.reparseRange(index, index, false);
            }

            lines[index + 1].bytes[0] = -49;
            lines[index + 1].bytes[1] = -49;
            lines[index + 1].bytes[2] = -89;
            lines[index + 1].attrs[2] |= 544;
            this.reparseRange(index + 1, index + 1, false);
            return false;
        } else {
            if (style == -89) {
                lines[index].bytes[2] = -87;
                lines[index].attrs[2] |= 552;
                this.reparseRange(index, index, false);
            }

            return keep;
        }
    }

    public void addChangeListener(SelectionListener6 listener) {
        if (changeListeners == null) {
            changeListeners = new ArrayList();
        }

        changeListeners.add(listener);
    }

    public void removeChangeListener(SelectionListener6 listener) {
        if (changeListeners != null) {
            changeListeners.remove(listener);
        }
    }

    @Override
    protected long insertTextCore(byte[] bytes, char[] chars, int length, int line, int col, int mode, int flags) {
        byte[] data = bytes;
        char[] charData = chars;
        int len = length;
        if (line != this.caretLine || col != this.caretCol) {
            return this.insertText2(bytes, chars, length, line, col, mode, flags);
        } else {
            boolean hasNewline = false;

            for (int i = 0; i < len; ++i) {
                if (data[i] == 10 || data[i] == 13) {
                    hasNewline = true;
                    break;
                }
            }

            if (!hasNewline) {
                return this.insertText2(data, charData, len, line, col, mode, flags);
            } else {
                int lineEnd;
                if (caretCol != lines[caretLine].length) {
                    ByteKey tail = this.exportText(caretLine, caretCol, caretLine, lines[caretLine].length, charData == null ? EnumSet.noneOf(TextFlag.class) : EnumSet.of(TextFlag.CODES), 0);
                    this.deleteText(caretLine, caretCol, caretLine, lines[caretLine].length - 1, 1, 5);
                    byte[] combined = new byte[len + tail.length];
                    System.arraycopy(data, 0, combined, 0, len);
                    System.arraycopy(tail.bytes, 0, combined, len, tail.length);
                    data = combined;
                    if (charData != null) {
                        char[] combinedChars = new char[len + tail.length];
                        System.arraycopy(charData, 0, combinedChars, 0, len);
                        System.arraycopy(tail.chars, 0, combinedChars, len, tail.length);
                        charData = combinedChars;
                    }

                    len += tail.length;
                }

                long result = 0L;

                for (int start = 0; start < len; start = lineEnd + 1) {
                    for (lineEnd = start; lineEnd < len && data[lineEnd] != 10 && data[lineEnd] != 13; ++lineEnd) {
                    }

                    if (lineEnd > start) {
                        result = this.replaceText(data, charData, start, lineEnd - start, caretLine, caretCol, mode, flags);
                    }

                    if (lineEnd < len) {
                        // With a mark active, the break goes through handleEnter2 instead of
                        // commitInput.
                        if (markOffset >= 0) {
                            ((NavigationHandler) markers[0]).handleEnter2(true);
                        } else {
                            ((NavigationHandler) markers[0]).commitInput(true, true, (byte[]) null, true);
                        }

                        if (data[lineEnd] == 13 && lineEnd + 1 < len && data[lineEnd + 1] == 10) {
                            ++lineEnd;
                        }
                    }
                }

                return result;
            }
        }
    }

    /**
     * The request is remembered and applied at once unless frozen; setFrozen2 applies it later.
     */
    public void setSelectionActive(boolean active) {
        this.markRequested = active;
        if (!suspended) {
            this.updateMark(active);
        }

    }

    /**
     * Turning on puts the mark at the current end of the last line; turning off deletes any text
     * after the mark and clears the hover.
     */
    private void updateMark(boolean on) {
        int index = this.getLineCount() - 1;
        EditorRow row = lines[index];
        if (on) {
            markOffset = row.length;
            this.setHover(index, markOffset, false);
        } else {
            if (markOffset >= 0 && markOffset < row.length) {
                this.deleteText(index, markOffset, index, row.length - 1, 2, 0);
            }

            markOffset = -1;
            this.setHover(-1, -1, false);
        }

    }

    /**
     * Freezing removes a requested mark and unfreezing restores it; suspended is updated after
     * updateMark so requests made while frozen are only recorded.
     */
    public void setFrozen2(boolean frozen) {
        if (markRequested) {
            this.updateMark(!frozen);
        }

        suspended = frozen;
    }

    /**
     * Only one-char strings are changed, each char XORed with 69; longer strings pass through
     * unchanged.
     */
    private static char[] scrambleChars(String text) {
        char[] cs = text.toCharArray();
        if (cs.length == 1) {
            cs[0] = (char) (cs[0] ^ 69);
        }

        return cs;
    }

    // XORs each character with a key cycling over five values.
    private static String unscrambleString(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        for (int index = 0; length > index; ++index) {
            char c = buffer[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 69;
            }

            buffer[index] = (char) (c ^ key);
        }

        // The passed array is changed in place, and the result is interned.
        return (new String(buffer)).intern();
    }

    static {
        // Fills labels9 before any instance exists, for use by setSegmentCount and
        // nextVisibleSegment.
        labels9 = new String[]{unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars(""))};
    }
}
