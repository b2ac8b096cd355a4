package unnamed;
import java.awt.Image;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import javax.swing.JPanel;

/**
 * Editor panel with its lines, caret, selection and two history stacks. Stack 0 holds undo records
 * and stack 1 holds redo records.
 */
public class EditorPanel extends JPanel implements Stateful, TransferSource, DropTargetListener {

    private static List sharedItems;

    /**
     * Byte budget for each history stack, measured by the EditRecord.size estimates.
     */
    private static final int MAX_BUFFER_SIZE = 50000;
    private static final int DEFAULT_WIDTH = 150;

    private static final int MARGIN = 10;
    protected static final int BORDER_WIDTH = 2;

    static byte[] sharedBuffer;
    static Image sharedImage;

    Settings document;

    List listeners;

    private static final int CARET_BLINK = 4;

    public static final int MODE_NONE = 0;
    public static final int MODE_INSERT = 1;
    public static final int MODE_OVERWRITE = 2;

    public static final int MODE_INSERT2 = MODE_INSERT;

    private static final int STATE_ACTIVE = 1;

    public static final int ATTR_HIDDEN = 0x04;

    private static int sharedCount;

    protected EditorPanel2[] markers;
    protected int markerCount;

    protected int caretCol;
    protected int caretLine;
    protected int anchorCol;

    private static final int EDGE_LEFT = 1;
    private static final int EDGE_RIGHT = 2;

    private int dragStartX;
    private int dragStartY;
    private int cleanPos;
    private int dragCurrentY;

    boolean recording;
    int drawMode;
    protected TextLine lines[];

    int lineCount;

    int hoverLine = -1;

    private static double LOG_BASE;

    private static String[] cachedNames;
    private static String[] cachedLabels;

    int lastClickColumn = -1;

    /**
     * Each stack is a ring of 150 slots. historyHead is the next free slot and historyTail is the
     * oldest record, so head == tail means empty and at most 149 records are kept.
     */
    private EditRecord cellStyles[][] = new EditRecord[2][DEFAULT_WIDTH];
    private int historyBytes[] = new int[2];
    private int historyHead[] = new int[2];
    private int historyTail[] = new int[2];

    private EditGuard editGuard;

    EditorPanel2 activeCell;

    private boolean dirty, dirty2;
    private int savedBase, savedRowAnchor, savedColAnchor;

    boolean anchorSaved;

    private int pendingIndex;

    private boolean inUndoTx;
    private boolean inRedoTx;

    private boolean frozen;

    private static final byte BYTE_ZERO = 0;
    private static final byte BYTE_ONE = 1;

    protected static final int ACTION_PLAIN = 0x01;
    protected static final int ACTION_PENCIL = 0x10;
    public static final int ACTION_FIND = 6;

    private static final int KIND_ZERO2 = 0;
    private static final int KIND_ONE = 1;
    private static final int KIND_TWO = 2;
    private static final int KIND_THREE = 3;
    private static final int KIND_FOUR = 4;

    protected static final int ACTION_UNDO3 = 0x01;
    protected static final int ACTION_REDO2 = 0x02;
    protected static final int ACTION_CLEAR = 0x04;

    public static final int ALIGN_JUSTIFY = 8;

    private static final int CARET_NONE = 0;
    private static final int CARET_VISIBLE = 1;

    boolean active, collapsed;

    /**
     * Line and column are 1-based, as applySelection expects.
     */
    public void selectRange2(int l1, int s1, int l2, int s2, boolean flag) {
        applySelection(l1, s1, l2, s2, flag, false, false, 0);
    }

    /**
     * l1 and s1 are 1-based and clamped at 0. When flag is set, lines are counted as
     * lineForPosition counts them. flag2 stores the caret and scroll base only the first time, so
     * restoreSelection returns to where a series of such calls started; a call without flag2 drops
     * that saved state.
     */
    public void applySelection(int l1, int s1, int l2, int s2, boolean flag, boolean flag1, boolean flag2, long l) {
        if (flag2) {
            if (!anchorSaved) {
                savedRowAnchor = caretLine;
                savedColAnchor = caretCol;
                savedBase = activeCell.firstRow;
                anchorSaved = true;
            }
        } else {
            anchorSaved = false;
        }
        if (--l1 < 0) {
            l1 = 0;
        }
        if (--s1 < 0) {
            s1 = 0;
        }
        if (flag) {
            // In collapsed mode this picks the first displayed line whose lineNumber reaches l1 +
            // 1. A range over several lines becomes no end line (-1), and a single-line range ends
            // on the same line.
            if (active && collapsed) {
                if (l2 != l1) {
                    l2 = -1;
                }
                int i;
                for (i = 0; i < lineCount && lines[i].lineNumber < l1 + 1; i++) {
                }
                l1 = i;
                if (l2 >= 0) {
                    l2 = l1;
                }
                // The search can run past the end, so both ends are clamped to the last line.
                if (l1 >= lineCount) {
                    l1 = lineCount - 1;
                }
                if (l2 >= lineCount) {
                    l2 = lineCount - 1;
                }
            } else {
                l1 = lineForPosition(l1);
            }
            if (flag1) {
                clearSpans(l1, l1);
            }
        }
        drawMode = KIND_ZERO2;
        int startLine = l1;
        int j = previousVisibleSegment(l1);
        int k = -1;
        // l2 is 1-based, so 0 or less means no end line. In that case line j is selected whole.
        if (l2 > 0) {
            k = l2 - 1;
            if (flag) {
                k = lineForPosition(k);
            }
            int target = k;
            k = previousVisibleSegment(target);
            // The end line is kept only when previousVisibleSegment maps it to itself.
            if (k != target) {
                k = -1;
            }
        }
        if (flag) {
            if (k > 0) {
                if (j > 0) {
                    // For languages with flag B, columns are shifted past the leading continuation
                    // characters. An end on a different line uses that line's own count.
                    if (LanguageRegistry.hasFlagB(document.getCurrentIndex())) {
                        int i1 = countIndent(j);
                        s1 += i1;
                        if (k == j) {
                            s2 += i1;
                        } else {
                            s2 += countIndent(k);
                        }
                    }
                }
            }
        }
        // Columns are clamped to 0 and to their line's length. On a single line the end is never
        // placed before the start.
        if (k >= 0 && startLine == j) {
            if (s2 > lines[k].length) {
                s2 = lines[k].length;
            }
            if (s1 > lines[j].length) {
                s1 = lines[j].length;
            }
            if (s1 < 0) {
                s1 = 0;
            }
            if (s2 < 0) {
                s2 = 0;
            }
            if (j == k && s2 < s1) {
                s2 = s1;
            }
            setSelectionRange(k, s2, j, s1, true);
        } else {
            setSelectionRange(j, lines[j].length, j, 0, true);
        }
        activeCell.scrollToCaret();
    }

    final void restoreSelection() {
        clearSelection();
        updateCaretHighlight(false);
        caretLine = savedRowAnchor;
        caretCol = savedColAnchor;
        anchorSaved = false;
        scrollToLine(savedBase, true);
        updateCaretHighlight(true);
    }

    // counts the continuation characters at the start of a line that follows a line ending in a backslash
    private int countIndent(int i) {
        // i must be at least 1, since the previous line is read. Returns 0 when that line is empty
        // or does not end in a backslash.
        int j = i - 1;
        int k = lines[j].length;
        if (k > 0 && lines[j].chars[k - 1] == '\\') {
            TextLine textline = lines[i];
            int l = 0;
            int i1;
            for (i1 = 0; i1 < textline.length && (textline.flags[i1] & 0x200) != 0; i1++) {
            }
            return i1;
        }
        return 0;
    }

    public void clearSelection2() {
        drawMode = KIND_THREE;
        setSelectionRange(0, 0, 0, 0, true);
    }

    private boolean advanceSelection() {
        TextLine textline = lines[caretLine];
        int i;
        for (i = caretCol; i >= 0; i--) {
            if ((textline.flags[i] & 0x200) == 0) {
                return false;
            }
        }

        for (i = caretCol; i < textline.length && (textline.flags[i] & 0x200) != 0; i++) {
            ;
        }

        boolean flag = caretCol != i;
        caretCol = i;
        return flag;
    }

    /**
     * i is 1-based. The caret goes to column 0 with the anchor on the same column.
     */
    public void moveToRow(int i, boolean flag) {
        if (--i < 0) {
            i = 0;
        }
        if (flag) {
            i = lineForPosition(i);
        }
        clearSelection();
        caretLine = i;
        caretCol = 0;
        anchorCol = caretCol;
        activeCell.updateCaret();
        fireChanged();
    }

    /**
     * The integer part of d counts lines without flag bit 1, and the first three decimals count
     * flagged lines after that. For 2.003, i is 3 and j is 3: the result is the third flagged line
     * after the third unflagged one, or the next unflagged line if fewer follow. The factor 1000.1
     * keeps a fraction like 0.003 from truncating to 2. The result never exceeds lineCount - 1.
     */
    private int lineForPosition(double d) {
        int i = (int) (d + 1.0D);
        int j = (int) ((d - Math.floor(d)) * 1000.1D);
        int k;
        for (k = 0; k < lineCount - 1; k++) {
            if ((lines[k].lineFlags & 1) == 0) {
                i--;
                if (i < 0 || i == 0 && j == 0) {
                    break;
                }
            } else if (i == 0 && --j == 0) {
                break;
            }
        }

        return k;
    }

    private List findLines(List list) {
        if (list.size() == 0) {
            return list;
        }
        Collections.sort(list);
        int i = 0;
        int j = ((Integer) list.get(0)).intValue() - 1;
        List list1 = new ArrayList();
        int l = 0;
        do {
            if (l >= lineCount - 1) {
                break;
            }
            if (lines[l].sourceLine >= j) {
                list1.add(Integer.valueOf(l));
                while (lines[l].sourceLine >= j) {
                    i++;
                    if (i >= list.size()) {
                        return list1;
                    }
                    j = ((Integer) list.get(i)).intValue() - 1;
                }
            }
            l++;
        } while (true);
        return list1;
    }

    private void setPendingStyle(boolean flag, int i) {
        // Value 4 marks the start of a group. recordEdit turns it into 8 after the group's first
        // record.
        pendingIndex = flag ? ALIGN_JUSTIFY >> 1 : 0;
    }

    public void setFrozen(boolean flag) {
        frozen = !flag;
    }

    private void recordEdit(int startLine, int startCol, int endLine, int endCol, int kind,
            int actionId, boolean flag, Object obj) {
        if (frozen) {
            return;
        }
        // During undo the inverse goes to the redo stack. Otherwise it goes to the undo stack,
        // including during redo.
        int stack = inUndoTx ? 1 : 0;
        // A fresh edit empties the redo stack. A negative counter is set to 1073741823 so the
        // counter stays nonzero.
        if (!inUndoTx && !inRedoTx) {
            clearStack(1);
            if (dragStartX < 0) {
                dragStartX = dragStartY = cleanPos = 1073741823;

            }
            fireHistoryChanged();
        }
        EditRecord last = null;
        // Kinds 2 and 7 only extend an open record (endLine -1, no payload) that starts at the
        // same position. Without one they are stored as kind 0.
        if (kind == 2 || kind == 7) {
            int prev = (historyHead[stack] + 150 - 1) % 150;
            last = cellStyles[stack][prev];
            // an edit that continues the previous one at the same position is merged into it
            if (historyHead[stack] != historyTail[stack]
                    && last.endLine == -1 && last.payload == null) {
                if (last.startLine == startLine && last.startCol == startCol) {
                    last.kind = kind;
                    last.actionId = actionId;
                    last.flags |= ((flag) ? 2 : 0);
                    last.endLine = endLine;
                    last.endCol = endCol;
                    last.payload = obj;
                    if ((last.flags & 8) == 0) {
                        fireHistoryChanged();
                    }
                    return;
                }
                kind = KIND_ZERO2;
            } else {
                kind = KIND_ZERO2;
            }
        }
        // Only undo-stack records of kinds other than 3 and 4 count. Kind 8 adds to dragCurrentY
        // only when changesText, and to the other counters only when countsAsChange.
        boolean counts = stack == 0 && kind != KIND_THREE && kind != KIND_FOUR;
        if (counts) {
            if (kind == 8) {
                if (((Chunk) ((EditRecord) obj).payload).changesText) {
                    dragCurrentY++;
                }
            } else {
                dragCurrentY++;
            }
        }
        if (counts && kind == 8) {
            counts = ((Chunk) ((EditRecord) obj).payload).countsAsChange;
        }
        if (counts) {
            dragStartY++;
            int oldClean = cleanPos;
            cleanPos++;
            // notifyMode fires only when cleanPos crosses zero in either direction.
            if ((oldClean == 0) != (cleanPos == 0)) {
                notifyMode((cleanPos == 0) ? MODE_NONE : MODE_INSERT);
            }
            dragStartX++;
            // A dragStartX of 0 or 1 means the change state has just flipped.
            if (dragStartX == 0 || dragStartX == 1 || dirty) {
                notifyClosing();
                dirty = false;
            }
        }
        EditRecord record;

        // Kind 8 stores the caller's record. Inside a group a new record is chained in front of
        // the previous slot's record, so the whole group fills one slot. Otherwise the released
        // record in the head slot is reused.
        if (kind == 8) {
            record = (EditRecord) obj;
        } else if (pendingIndex == 8 || cellStyles[stack][historyHead[stack]] == null) {
            record = new EditRecord();
        } else {
            record = cellStyles[stack][historyHead[stack]];
        }
        if (pendingIndex != 8) {
            cellStyles[stack][historyHead[stack]] = record;
        } else {
            int prev = (historyHead[stack] + 150 - 1) % 150;
            record.next = cellStyles[stack][prev];
            cellStyles[stack][prev] = record;
        }
        if (kind != 8) {
            record.kind = kind;
            record.actionId = actionId;
            record.flags = ((flag) ? CARET_VISIBLE : 0) | pendingIndex;
            record.payload = obj;
        }
        // Only the group's first record advances the head. After the first record, pendingIndex
        // stays 8 until setPendingStyle(false, ...).
        int previousPending = pendingIndex;
        if (pendingIndex == (ALIGN_JUSTIFY >> 1)) {
            pendingIndex = ALIGN_JUSTIFY;
        }
        // base estimate of the memory a record takes
        record.size = 44;
        // Text costs 3 bytes per character, one for the byte and two for the char attribute. For
        // example, 10 characters give 44 + 30 = 74.
        if (kind == 8) {
            record.size += record.text.length * 3 + ((Chunk) record.payload).sizeInBytes();
        } else if (kind == CARET_VISIBLE || kind == 6) {
            record.startLine = startLine;
            record.endLine = -1;
            record.startCol = startCol;
            ByteKey bytekey;
            if (kind == CARET_VISIBLE) {
                // Kind 1 saves the text to reinsert later, with column data only when flag is set.
                // Kind 6 saves per-line text, and the int[] payload is not kept.
                bytekey = exportText(startLine, startCol, endLine, endCol + 1,
                        flag ? EnumSet.of(TextFlag.COLUMNS, TextFlag.BOXES, TextFlag.CODES)
                                : EnumSet.of(TextFlag.BOXES, TextFlag.CODES), KIND_ZERO2);
            } else {
                bytekey = extractText(startLine, startCol, (int[]) obj);
                record.payload = null;
            }
            record.text = bytekey.bytes;
            record.attributes = bytekey.attributes;
            record.textLength = bytekey.length;
            record.size += bytekey.length * 3;
        } else {
            record.startLine = startLine;
            record.endLine = endLine;
            record.startCol = startCol;
            record.endCol = endCol;
            record.text = null;
            record.attributes = null;
        }
        pushHistory(record, stack, previousPending != ALIGN_JUSTIFY);
        for (int n = 0; n < markerCount; n++) {
            markers[n].canvas.refresh();

        }
    }

    /**
     * When flag is set the head advances. If it meets the tail, the oldest record is dropped.
     */
    private void pushHistory(EditRecord editrecord, int i, boolean flag) {
        if (flag) {
            historyHead[i] = (historyHead[i] + 1) % 150;
            if (historyHead[i] == historyTail[i]) {
                releaseEntry(cellStyles[i][historyTail[i]], i);
                historyTail[i] = (historyTail[i] + 1) % 150;

            }
        }
        if (editrecord.size > 0) {
            // Oldest records are dropped while the stack is over budget, except during a group.
            // The newest record is never dropped. The new size is added afterwards, so the total
            // can exceed the budget until the next push.
            for (; pendingIndex == 0 && historyBytes[i] > MAX_BUFFER_SIZE && (historyHead[i] + 150 - 1) % 150 != historyTail[i]; historyTail[i] = (historyTail[i] + 1) % 150) {

                releaseEntry(cellStyles[i][historyTail[i]], i);
            }

            historyBytes[i] += editrecord.size;
        }
        if (i == 0 && flag) {
            fireHistoryChanged();
        }
    }

    private void compactHistory() {
        for (int i = 0; i < 2; i++) {
            int j = historyTail[i];
            int k = -1;
            for (; j != historyHead[i]; j = (j + 1) % 150) {
                EditRecord editrecord = cellStyles[i][j];
                if (editrecord.kind == KIND_THREE || editrecord.kind == KIND_FOUR) {
                    if (k == -1) {
                        k = j;
                    }
                } else if (k >= 0) {
                    cellStyles[i][j] = cellStyles[i][k];
                    cellStyles[i][k] = editrecord;
                    k = (k + 1) % 150;
                }
            }

            if (k >= 0) {
                historyHead[i] = k;
            }
        }

        fireHistoryChanged();
    }

    private void releaseEntry(EditRecord editrecord, int i) {
        // Subtracts the whole chain's size, but keeps the record object in its slot for reuse.
        for (EditRecord chained = editrecord; chained != null; chained = chained.next) {
            historyBytes[i] -= chained.size;
        }

        editrecord.text = null;
        editrecord.attributes = null;
        editrecord.payload = null;
        editrecord.next = null;
    }

    /**
     * Bit 1 means the stack is not empty, and bit 2 means its top record belongs to a group (flag
     * 4 or 8). The level is the top record's actionId. Undo values come first.
     */
    private void fireHistoryChanged() {
        if (listeners == null) {
            return;
        }
        int flags[] = {
            0, 0
        };
        int levels[] = {
            0, 0
        };
        for (int i = 0; i < 2; i++) {
            if (historyHead[i] != historyTail[i]) {
                flags[i] |= 1;
                EditRecord editrecord = cellStyles[i][(historyHead[i] + 150 - 1) % 150];
                if ((editrecord.flags & 0xc) != 0) {
                    flags[i] |= 2;
                }
                levels[i] = editrecord.actionId;
            }
        }

        for (int j = 0; j < listeners.size(); j++) {
            ((BoardListener) listeners.get(j)).onRegion(levels[0], flags[0], levels[1], flags[1]);

        }
    }

    /**
     * inUndoTx sends the inverse to the redo stack. redo's inverse lands on the undo stack without
     * clearing the redo stack.
     */
    public void undo() {
        inUndoTx = true;
        popHistory(0);
        inUndoTx = false;
    }

    public void redo() {
        inRedoTx = true;
        popHistory(1);
        inRedoTx = false;
    }

    private void popHistory(int i) {
        if (historyHead[i] == historyTail[i]) {
            return;
        }
        clearSelection();
        historyHead[i] = (historyHead[i] + 150 - 1) % 150;
        EditRecord editrecord = cellStyles[i][historyHead[i]];
        // A chain is replayed as one group, so its inverse fills one slot on the other stack.
        // Layout is refreshed once at the end instead of per record.
        if (editrecord.next == null) {
            undoEntry(i, editrecord);
        } else {
            recording = false;
            setPendingStyle(true, 1 - i);
            for (EditRecord chained = editrecord; chained != null; chained = chained.next) {
                undoEntry(i, chained);

            }
            setPendingStyle(false, 1 - i);
            recording = true;
            relayoutAll();
            resetLayout(true);
            updateRows();
            flushRows();
        }
        releaseEntry(editrecord, i);
        activeCell.updateCaret();
        fireChanged();
        fireHistoryChanged();
    }

    private void undoEntry(int i, EditRecord editrecord) {
        boolean flag = i == 0 && editrecord.kind != KIND_THREE && editrecord.kind != KIND_FOUR;
        if (flag) {
            if (editrecord.kind == 8 && ((Chunk) editrecord.payload).changesText) {
                dragCurrentY--;
            } else {
                dragCurrentY--;
            }
            // Counters that would go negative are set to 1073741823, keeping them nonzero.
            if (dragCurrentY < 0) {
                dragCurrentY = 1073741823;
            }
        }
        if (flag && editrecord.kind == 8) {
            flag = ((Chunk) editrecord.payload).countsAsChange;
        }
        if (flag) {
            dragStartY--;
            if (dragStartY < 0) {
                dragStartY = 1073741823;
            }
            int oldClean = cleanPos;
            cleanPos--;
            if (cleanPos < 0) {
                cleanPos = 1073741823;
            }
            if ((oldClean == 0) != (cleanPos == 0)) {
                notifyMode((cleanPos == 0) ? MODE_NONE : MODE_INSERT);
            }
            dragStartX--;
            if (dragStartX == 0 || dragStartX == -1 || dirty) {
                notifyClosing();
                dirty = false;
            }
        }
        if (recording && (caretLine != editrecord.startLine || caretCol < editrecord.startCol)) {
            updateCaretHighlight(false);
            dirty2 = false;
        }
        int oldLine = caretLine;
        int oldCol = caretCol;
        caretLine = editrecord.startLine;
        caretCol = editrecord.startCol;
        anchorCol = caretCol;
        int extraFlags = 0;
        // Kinds 0 and 2 remove inserted text, and kinds 1 and 2 reinsert saved text, so kind 2 is
        // a replacement. Kinds 5/7 remove columns and kinds 6/7 reinsert lines.
        if (editrecord.kind == 0 || editrecord.kind == 2) {
            boolean wasRecording = recording;
            if (editrecord.kind == 2 && recording && editrecord.startLine == editrecord.endLine
                    && editrecord.endLine >= lineCount
                    && editrecord.endCol < lines[editrecord.endLine].length) {
                extraFlags = 128;
                recording = false;
            }
            deleteText(editrecord.startLine, editrecord.startCol, editrecord.endLine,
                    editrecord.endCol, 1, editrecord.actionId);
            recording = wasRecording;
        } else if (editrecord.kind == 5 || editrecord.kind == 7) {
            deleteColumns(editrecord.startLine, editrecord.startCol, editrecord.actionId, (int[]) editrecord.payload);

        }
        if (editrecord.kind == CARET_VISIBLE || editrecord.kind == 2) {
            if (editrecord.text != null) {
                int mode = editrecord.kind == 2 ? 8 : ACTION_PENCIL;
                boolean columns = (editrecord.flags & CARET_VISIBLE) != 0;
                insertText2(editrecord.text, editrecord.attributes, editrecord.textLength,
                        caretLine, caretCol, mode | (columns ? 64 : 0) | extraFlags | CARET_VISIBLE | 4, editrecord.actionId);
            }
        } else if (editrecord.kind == 6 || editrecord.kind == 7) {
            int mode = editrecord.kind == 7 ? 8 : ACTION_PENCIL;
            replaceLines(editrecord.text, editrecord.attributes, 0, editrecord.textLength,
                    editrecord.startLine, editrecord.startCol, mode, editrecord.actionId);

        }
        if (editrecord.kind == 8) {
            if (editGuard != null) {
                editGuard.begin();
            }
            boolean wasRecording = recording;
            recording = false;
            Chunk chunk = (Chunk) editrecord.payload;
            byte data[] = chunk.data;
            byte undoText[] = null;
            char undoAttrs[] = null;
            ChangeList changelist = new ChangeList();
            int spans[] = buildSpanTable(true);
            int savedHover = hoverLine;
            int savedClick = lastClickColumn;
            int lineMap[] = new int[lineCount + 1];
            int flagTable[] = buildFlagTable(false, true);
            int conflict = 0;
            // the first pass measures and checks the changes, the second one applies them
            for (int pass = 0; pass < 2; pass++) {
                int offset = 0;
                // Kind-8 data is read backwards from endLine, its byte length. Each entry ends in
                // a format byte. Format 0 uses single bytes and shorts, while any other format
                // uses six ints.
                int pos = editrecord.endLine;
                while (pos > 0) {
                    pos--;
                    byte format = data[pos];
                    int count, textStart, fromLine, fromCol, toLine, toCol,
                            newLine, newCol;
                    if (format == 0) {
                        pos--;
                        count = data[pos] & 0xff;
                        textStart = readShort(data, pos);
                        pos -= 2;
                        pos--;
                        toCol = data[pos] & 0xff;
                        pos--;
                        fromCol = data[pos] & 0xff;
                        toLine = readShort(data, pos);
                        pos -= 2;
                        fromLine = readShort(data, pos);
                        pos -= 2;
                    } else {
                        count = readInt(data, pos);
                        pos -= 4;
                        textStart = readInt(data, pos);
                        pos -= 4;
                        toCol = readInt(data, pos);
                        pos -= 4;
                        fromCol = readInt(data, pos);
                        pos -= 4;
                        toLine = readInt(data, pos);
                        pos -= 4;
                        fromLine = readInt(data, pos);
                        pos -= 4;
                    }
                    newLine = fromLine;
                    newCol = fromCol;
                    for (int n = 0; n < count; n++) {
                        if (editrecord.text[textStart + n] == '\n') {
                            newLine++;
                            newCol = 0;
                        } else {
                            newCol++;
                        }
                        // Conflict 1 means the inserted text has a visible character without flag
                        // 0x200. Conflict 2 means the text being replaced has one. Either case
                        // shows an error and discards both stacks.
                        if (pass == 0 && (editrecord.attributes[textStart + n] & 0x200) == 0
                                && editrecord.text[textStart + n] > ' ') {
                            conflict = KIND_ONE;
                        }
                    }

                    // lineMap collects the line-count change at each line.
                    if (pass == 0) {
                        for (int line = toLine; line > fromLine; line--) {
                            lineMap[line]--;
                        }

                        lineMap[fromLine] += newLine - fromLine;
                    }
                    int length = 0;
                    ByteKey bytekey = null;
                    if (fromCol != toCol || fromLine != toLine) {
                        bytekey = exportText(fromLine, fromCol, toLine, toCol,
                                EnumSet.of(TextFlag.BOXES, TextFlag.CODES), KIND_ZERO2);
                        length = bytekey.length;
                        if (pass == 0) {
                            for (int n = 0; n < length; n++) {
                                if ((bytekey.attributes[n] & 0x200) == 0 && bytekey.bytes[n] > ' ') {
                                    conflict = KIND_TWO;
                                }
                            }

                        }
                    }
                    if (pass == 0) {
                        changelist.countRecord(fromLine, newLine, fromCol, newCol, offset, length);
                        offset += length;
                    } else {
                        changelist.writeRecord(fromLine, newLine, fromCol, newCol, offset, length);
                        for (int n = 0; n < length; n++) {
                            undoText[offset] = bytekey.bytes[n];
                            undoAttrs[offset++] = bytekey.attributes[n];
                        }

                    }
                    if (pass == 1) {
                        if (fromCol != toCol || fromLine != toLine) {
                            deleteText(fromLine, fromCol, toLine, toCol - 1, 0, editrecord.actionId);
                        }
                        if (count > 0) {
                            replaceText(editrecord.text, editrecord.attributes, textStart, count, fromLine, fromCol, format | CARET_VISIBLE
                                    | 4, editrecord.actionId);
                        }
                    }
                }

                if (conflict > 0) {
                    MessageDialog.showError(this, encodedStrings[10]
                            + conflict
                            + encodedStrings[5]
                            + ((i == 0) ? encodedStrings[4] : encodedStrings[6])
                            + encodedStrings[9]
                            + encodedStrings[2]
                            + encodedStrings[11]
                            + encodedStrings[7]
                            + encodedStrings[1]
                            + encodedStrings[8] + encodedStrings[3]);
                    resetHistory();
                    recording = wasRecording;
                    if (editGuard != null) {
                        editGuard.end();
                    }
                    return;
                }
                // The first pass only measures, to size the saved text. No entries means nothing
                // more to do.
                if (pass == 0) {
                    if (changelist.recordCount() == 0) {
                        break;
                    }
                    undoText = new byte[offset];
                    undoAttrs = new char[offset];
                    changelist.clearRecords();
                }
            }

            int total = 0;
            // Prefix sums give each old line its new index. For example, deltas [0,0,1,0] become
            // [0,1,3,4].
            for (int n = 0; n < lineMap.length; n++) {
                total += lineMap[n];
                lineMap[n] = n + total;
            }

            validateRuns(chunk.runs, null, false);
            applyStyles(flagTable, lineMap);
            setMarkFromMap(savedHover, savedClick, lineMap);
            caretLine = editrecord.startLine;
            caretCol = editrecord.startCol;
            anchorCol = caretCol;
            // The replaced text forms an inverse kind-8 record whose endLine is the built data
            // length, where the backward read starts. Through recordEdit it lands on the opposite
            // stack.
            ChangeList built = changelist.build(undoText);
            EditRecord redoRecord = new EditRecord();
            redoRecord.startLine = oldLine;
            redoRecord.startCol = oldCol;
            redoRecord.kind = 8;
            redoRecord.actionId = editrecord.actionId;
            redoRecord.text = undoText;
            redoRecord.attributes = undoAttrs;
            redoRecord.endLine = built.getLength();
            Chunk redoChunk = new Chunk(built.getData(), spans, chunk.changesText);
            redoChunk.countsAsChange = chunk.countsAsChange;
            redoRecord.payload = redoChunk;
            recordEdit(0, 0, 0, 0, 8, editrecord.actionId, false, redoRecord);
            recording = wasRecording;
            resetLayout(true);
            if (editGuard != null) {
                editGuard.end();

            }
        }
        if (editrecord.kind == KIND_THREE) {
            selectFromIndex(caretLine, false, true, lineCount - 1, false,
                    editrecord.actionId);

        }
        if (editrecord.kind == KIND_FOUR) {
            createSpan(caretLine, editrecord.endLine, true, true, editrecord.actionId);

            if (recording) {
                resetLayout(true);
                updateRows();
            }
        }
    }

    private void resetHistory() {
        clearStack(0);
        clearStack(1);
        fireHistoryChanged();
    }

    private void clearStack(int i) {
        while (historyHead[i] != historyTail[i]) {
            releaseEntry(cellStyles[i][historyTail[i]], i);
            historyTail[i] = (historyTail[i] + 1) % 150;
        }
        if (historyBytes[i] != 0) {
            historyBytes[i] = 0;
        }
    }

    public void clearAll() {
        // notifyClosing runs only if changes were counted or dirty was set.
        boolean flag = dragStartX != 0 || dirty;
        resetHistory();
        dragStartX = dragStartY = cleanPos = dragCurrentY = 0;
        if (flag) {
            notifyClosing();
            dirty = false;
        }
    }

    public void clearCounts() {
        boolean flag = dragStartX != 0 || dirty;
        dragStartX = dragStartY = cleanPos = dragCurrentY = 0;
        if (flag) {
            notifyClosing();
            dirty = false;
        }
    }

    public void clearPrimaryCount() {
        dragStartY = 0;
    }

    public void clearSecondaryCount() {
        cleanPos = 0;
    }

    /**
     * All counters set to 1 mark the content as changed. Listeners are notified when that flips
     * from unchanged.
     */
    public void setCountsToOne() {
        boolean flag = dragStartX == 0 || dirty;
        resetHistory();
        dragStartX = dragStartY = cleanPos = dragCurrentY = CARET_VISIBLE;
        if (flag) {
            notifyClosing();
            dirty = false;
        }
    }

    public boolean hasPendingChanges() {
        return dragStartX != 0;

    }

    public boolean hasPrimaryChanges() {
        return dragStartY != 0;

    }

    public boolean hasSecondaryChanges() {
        return cleanPos != 0;

    }

    public boolean hasTextChanges() {
        return dragCurrentY != 0;
    }

}
