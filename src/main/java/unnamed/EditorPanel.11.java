package unnamed;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetListener;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Text editor panel made of one or more line views, with gutter columns and whitespace transforms.
 */
public class EditorPanel extends JPanel implements Stateful, TransferSource, DropTargetListener {
    private static List lineList;
    private static final int MAX_BUFFER_SIZE = 50000;
    private static final int DEFAULT_WIDTH = 150;
    private static final int MAX_ROWS = 10;
    static byte[] sharedBytes;
    static Image menuCornerImg;
    public static final int KIND_NONE = 0;
    protected static final Toolkit toolkit = Toolkit.getDefaultToolkit();
    private static final int LEFT_LINE_NUMS = 0;
    private static final int LEFT_COMMENT = 1;
    private static final int LEFT_BOTH = 2;
    public static final int KIND_CAPTURE = 0;
    public static final int KIND_MARKER = 1;
    public static final int ATTR_HIDDEN = 4;
    private static final int IDX_ZERO = 0;
    protected static final int SCROLLBAR_RESERVE = 16;
    public static final int MODE_IDLE = 6;
    public static final int MODE_ACTIVE = 7;
    public static final int FOLD_SPACE = 12;
    public static final int ACTION_TABS_TO_SPACES = 16;
    public static final int ACTION_TRIM_TRAILING = 17;
    public static final int ACTION_CUT = 18;
    public static final int ACTION_COPY = 19;
    public static final int ACTION_INSERT = 20;
    public static final int ACTION_PASTE = 21;
    private static String[] labels;
    private static final int HIT_NONE = 0;
    private static final int HIT_ONE = 1;
    private static final int HIT_TWO = 2;
    private static final int HIT_THREE = 3;
    private static final int HIT_FOUR = 4;
    private static final int HIT_FIVE = 5;
    private static final int HIT_SIX = 6;
    private static final int HIT_SEVEN = 7;
    private static final int HIT_EIGHT = 8;
    private static final int BIT_ONE = 1;
    private static final int BIT_TWO = 2;
    private static final int BIT_FOUR = 4;
    private static final int BIT_EIGHT = 8;
    public static final int MENU_ONE = 1;
    public static final int MENU_TWO = 2;
    public static final int SHOW_ONE = 1;
    public static final int SHOW_TWO = 2;
    public static final int SHOW_FOUR = 4;
    public static final int SHOW_EIGHT = 8;
    public static final int SHOW_SIXTEEN = 16;
    public static final int SHOW_THIRTY_TWO = 32;
    public static final int SHOW_SIXTY_FOUR = 64;
    private static byte[] tabBytes;
    int gutter = 5;
    private JSplitPane splitPane;
    private JComponent component;
    protected EditorView[] markers;
    protected int markerCount;
    int lineHeight;
    FontCache charMetrics;
    protected int caretCol;
    protected int caretLine;
    protected int anchorCol;
    boolean adjustMarkers;
    protected TextLine[] lines;
    int lineCount;
    int activeLineCount;
    private int baseState;
    private int maxLevel;
    private int pendingWidth;
    protected int selStartLine;
    protected int selEndLine;
    protected boolean selActive;
    protected int selStartCol;
    protected int selEndCol;
    private int flagTotal;
    private int[] flagCounts = new int[2];
    int highlight;
    int hoverLine = -1;
    int lastClickColumn = -1;
    int hitLine = -1;
    boolean shown;
    private int charWidth = 3;
    private int charHeight = 3;
    byte[] fillBytes = {' ', ' ', ' '};
    boolean useSpaces;
    boolean optionEnabled;
    int optionFlags;
    int layoutMode = 0;
    EditorView currentView;
    JPopupMenu popup;
    boolean anchorSaved;
    boolean dropAccepted;
    private int lastTopLine = -1;
    private int lastTopColumn = -1;
    JInternalFrame frame;
    boolean active;
    boolean customLayout;
    boolean collapsed;
    int[] boundsA = new int[2];  // width per gutter zone
    int[] boundsB = new int[2];  // x origin per gutter zone
    int[] boundsC = new int[2];  // adjusted width per gutter zone
    int[] boundsD = new int[2];  // adjusted x origin per gutter zone
    boolean needsRefresh;

    /**
     * Refresh the gutter of every view.
     */
    private void refreshRows() {
        for (int i = 0; i < markerCount; i++)
            markers[i].refreshGutter();
    }

    /**
     * Indent current line(s) by one step.
     */
    final void indentSelection() {
        int ls = this.selStartLine;
        int le = this.selEndLine;

        // All inserts sit between setBatchEdit(true) and setBatchEdit(false), and fireChanged
        // fires once after the batch.
        setBatchEdit(true, 0);
        for (int i = ls; i <= le; i++) {
            TextLine line = lines[i];

            // lines flagged with bit 1 are left untouched
            if ((line.flags & 1) != 0) continue;

            // Leading bytes flagged 0x200 are skipped, so the indent goes in after them.
            int pos = 0;
            while (pos < line.length && (line.charFlags[pos] & 0x200) != 0) pos++;

            if (useSpaces) {
                int tabDisplayLen = getStepWidth(pos);
                // A selection starting at column 0 keeps its start, so the new indent falls inside
                // it. A later start moves right with the text.
                if (i == selStartLine && selStartCol > 0) {
                    selStartCol += tabDisplayLen;
                    invalidateRange(i, selStartCol - tabDisplayLen, selStartCol);
                }
                // The selection end always moves right by the inserted width. The caret moves only
                // when it sits on the end line, and the anchor follows it.
                if (i == selEndLine) {
                    selEndCol += tabDisplayLen;
                    if (caretLine == selEndLine) {
                        caretCol = caretCol + tabDisplayLen;
                        anchorCol = caretCol;
                    }
                }
                insertBytes(fillBytes, null, tabDisplayLen, i, pos, 20, 10);
            } else {
                if (i == selStartLine && selStartCol > 0) {
                    selStartCol += 1;
                    invalidateRange(i, selStartCol - 1, selStartCol);
                }
                if (i == selEndLine) {
                    selEndCol += 1;
                    if (caretLine == selEndLine) {
                        caretCol = caretCol + 1;
                        anchorCol = caretCol;
                    }
                }
                insertBytes(tabBytes, null, 1, i, pos, 20, 10);
            }
        }
        setBatchEdit(false, 0);

        fireChanged();
    }

    /**
     * Unlike indentSelection, lines with flag bit 1 are not skipped here.
     */
    public void unindentSelection() {
        int ls = selStartLine;
        int le = selEndLine;

        setBatchEdit(true, 0);
        for (int i = ls; i <= le; i++) { // remove one indent step from the start of each line
            TextLine line = lines[i];

            int pos = 0;
            while (pos < line.length && (line.charFlags[pos] & 0x200) != 0) pos++;

            // At most one step is removed: either a full step of spaces, or a shorter run of
            // spaces ending in a tab together with that tab. Fewer spaces followed by other text
            // leave the line as it is. With step 4, "    x" loses 4 bytes, "  \tx" loses 3 and "
            // x" loses none.
            if (pos < line.length && line.bytes[pos] == ' ') {
                int tabWidth = getStepWidth(pos);
                int removed = 1;
                scan:
                while (true) {
                    if (removed < tabWidth && pos + removed < line.length) {
                        byte next = line.bytes[pos + removed];
                        if (next == ' ') {
                            removed++;
                            continue;
                        }
                        if (next == '\t') {
                            // spaces followed by a tab: remove both
                            int end = pos + removed;
                            // Columns after the removed bytes shift left by the count removed.
                            // Columns inside the removed run clamp to pos.
                            if (i == caretLine && caretCol > pos) {
                                caretCol = caretCol - (removed + 1);
                                if (caretCol < pos) caretCol = pos;
                            }
                            if (i == selStartLine && selStartCol > pos) {
                                selStartCol -= removed + 1;
                                if (selStartCol < pos) selStartCol = pos;
                            }
                            if (i == selEndLine && selEndCol > pos) {
                                selEndCol -= removed + 1;
                                if (selEndCol < pos) selEndCol = pos;
                            }
                            // end is the tab's index and is included in the deletion, so removed +
                            // 1 bytes go.
                            deleteText(i, pos, i, end, 1, 11);
                            break;
                        }
                    }
                    if (pos + tabWidth > line.length) break;
                    for (int k = 0; k < tabWidth; k++)
                        if (line.bytes[pos + k] != ' ') break scan;
                    int start = pos;
                    if (i == caretLine && caretCol > pos) { // Adjust caret, sel-start, and sel-end to remain within the modified line.
                        caretCol -= tabWidth;
                        if (caretCol < pos) caretCol = pos;
                    }
                    if (i == selStartLine && selStartCol > pos) {
                        selStartCol -= tabWidth;
                        if (selStartCol < pos) selStartCol = pos;
                    }
                    if (i == selEndLine && selEndCol > pos) {
                        selEndCol = selEndCol - tabWidth;
                        if (selEndCol < pos) selEndCol = pos;
                    }
                    deleteText(i, pos, i, start + tabWidth - 1, 1, 11);
                    break;
                }
            } else {
                if (pos < line.length && line.bytes[pos] == '\t') {
                    int end = pos;
                    if (i == caretLine && caretCol > pos) {
                        caretCol -= 1;
                    }
                    if (i == selStartLine && selStartCol > pos) {
                        selStartCol -= 1;
                    }
                    if (i == selEndLine && selEndCol > pos) {
                        selEndCol -= 1;
                    }
                    deleteText(i, pos, i, end, 1, 11);
                }
            }
        }
        setBatchEdit(false, 0);
        anchorCol = caretCol; // reset anchor to caret

        fireChanged();
    }

    public void setActive(boolean active) {
        if (this.active == active) return;
        this.active = active;
        // relayoutAll runs only when updateZoom returns false; the repaint follows in both cases.
        if (!updateZoom(baseState))
            relayoutAll();
        repaintAll();
    }


    public void setLineStates(int[] states) {
        if (states != null) {
            customLayout = true;
            maxLevel = 0;
            // states needs at least lineCount entries. maxLevel becomes the largest state plus 1,
            // so {0,2,1} gives 3 and all-negative states leave it 0.
            for (int i = 0; i < lineCount; i++) {
                lines[i].state = states[i];
                if (states[i] + 1 > maxLevel) maxLevel = states[i] + 1;
            }
            updateRowNumberWidth();
            relayoutAll();
            repaintAll();
        } else if (customLayout) {
            customLayout = false;
            relayoutAll();
            repaintAll();
        }
    }

    /**
     * Recompute the widths and origins of the two gutter zones.
     */
    final void relayoutAll() {
        flagTotal = 0;
        highlight = 0;
        int zones = 0;
        int i;
        // Zone 1 also counts as shown while a hover line, a clicked column or an accepted drop is
        // present, even with no flags. This test must match the one in the loop below.
        for (i = 0; i < 2; i++) {
            if (flagCounts[i] > 0
                    || (i == 1 && (hoverLine >= 0 || lastClickColumn >= 0 || dropAccepted)))
                zones++;
        }
        int[] b = new int[]{0, 8};
        int pad;
        // When only zone 0 shows, hidden zone 1 keeps what is left of 8 after zone 0's width,
        // which is clamped to at least 4. A width of 5 leaves 3; a width of 8 or more leaves 0.
        if (zones == 1)
            if (flagCounts[0] > 0) {
                pad = FontCache.primaryColumnWidth(lineHeight);
                if (pad < 4) pad = 4;
                b[1] = (pad < 8) ? (8 - pad) : 0;
            } else {
                FontCache.secondaryColumnWidth(lineHeight);
            }
        // boundsB holds each zone's x origin as a running sum, and highlight ends as both widths
        // plus the gutter. Example: widths 5 and 3 with gutter 5 give origins {0,5} and highlight
        // 13.
        for (i = 0; i < 2; i++) {
            boundsB[i] = highlight;
            if (flagCounts[i] > 0
                    || (i == 1 && (hoverLine >= 0 || lastClickColumn >= 0 || dropAccepted))) {
                if (i == 0)
                    boundsA[i] = FontCache.primaryColumnWidth(lineHeight);
                else if (i == 1)
                    boundsA[i] = FontCache.secondaryColumnWidth(lineHeight);
                if (boundsA[i] < 4) boundsA[i] = 4;
                highlight += boundsA[i];
                flagTotal += flagCounts[i];
            } else {
                highlight += b[i];
                boundsA[i] = b[i];
            }
        }
        highlight += gutter;
        for (i = 0; i < 2; i++) {
            boundsD[i] = boundsB[i];
            boundsC[i] = boundsA[i];
        }
        // With only zone 0 in use, the adjusted bounds give zone 1 a fixed width of 8 taken from
        // the right end of zone 0. Example with a primary width of 10: boundsA {10,0} and boundsB
        // {0,10} become boundsC {2,8} and boundsD {0,2}. With a width of 5: boundsA {5,3} becomes
        // boundsC {0,8} and boundsD {0,0}.
        if (zones == 1 && flagCounts[0] > 0) {
            pad = 8 - boundsC[1];
            boundsC[1] = boundsC[1] + pad;
            boundsD[1] -= pad;
            boundsC[0] -= pad;
        }
        // Views are laid out last, after every bounds array and highlight hold their final values.
        for (i = 0; i < markerCount; i++)
            markers[i].layoutGutter();
    }

    public boolean isActive() {
        return active;
    }

    public void repaintFrom(int firstLine) {
        if (!adjustMarkers) return;
        int visIdx = firstLine;
        // skip hidden lines, jumping over whole spans where known
        while (visIdx < lineCount && lines[visIdx].visibleIndex == -1) {
            TextHandler handler = lines[visIdx].virtualRef;
            if (handler != null && handler.span > 0)
                visIdx += handler.span;
            else
                visIdx++;
        }
        if (visIdx >= lineCount) return;

        for (int row = 0; row < markerCount; row++) {
            EditorView view = markers[row];
            int y = view.rowY(visIdx);
            int h = view.viewHeight;
            // The walk stops at the first view whose height the line's y exceeds.
            if (y <= h)
                view.repaintRegion(boundsB[0], y, view.visibleBounds.x - boundsB[0] - gutter, h - y, 0, false);
            else
                break;
        }
    }

    // repaint a single line across all views
    public void repaintLine(int lineIdx) {
        if (!adjustMarkers) return;
        // Hidden lines have no row. The repaint covers the gutter strip, highlight wide and one
        // line tall.
        if (lines[lineIdx].visibleIndex == -1) return;
        for (int i = 0; i < markerCount; i++) {
            EditorView row = markers[i];
            int y = row.rowY(lineIdx);
            row.repaintRegion(boundsB[0], y, highlight, lineHeight, 0, false);
        }
    }


    public void setCollapsed(boolean collapsed) {
        if (this.collapsed == collapsed) return;
        if (collapsed)

        {    // freeze the current levels
            // Collapsing copies each line's level + 1 into base before the flag flips, and
            // getLineStates reports these frozen values.
            for (int i = 0; i < lineCount; ++i) {
                lines[i].base = lines[i].level + 1;
            }
        }
        this.collapsed = collapsed;
        boolean sizeChanged = false;
        // While collapsed, baseState is only stored in pendingWidth. Expanding applies it through
        // updateZoom and resets the layout only when that reports a change.
        if (this.collapsed)
            pendingWidth = baseState;
        else
            sizeChanged = updateZoom(baseState);
        if (sizeChanged) resetLayout(true);
        else repaintFrom(0);
    }

    public int[] getLineStates() {
        if (!active) return null;
        // One slot is filled per line with visibleIndex >= 0, so activeLineCount must match that
        // count. Lines with flag bit 1 report -1.
        int[] result = new int[activeLineCount];
        int j = 0;
        for (int i = 0; i < lineCount; ++i) {
            if (lines[i].visibleIndex >= 0) {
                if ((lines[i].flags & 1) != 0) result[j++] = -1;
                else {
                    result[j++] = collapsed ? lines[i].base : lines[i].level + 1;
                }
            }
        }
        return result;
    }

    final void repaintRows() {
        for (int i = 0; i < markerCount; i++)
            markers[i].repaintContent();
    }

    final void flushRows() {
        for (int i = 0; i < markerCount; i++)
            markers[i].updateExtent();
    }

    private int[] getViewScrollLines() {
        int[] result = new int[markerCount];
        for (int i = 0; i < markerCount; i++)
            result[i] = markers[i].getScrollLine();
        return result;
    }

    private int[] getViewScrollColumns() {
        int[] result = new int[markerCount];
        for (int i = 0; i < markerCount; i++)
            result[i] = markers[i].getScrollColumn();
        return result;
    }

    public void dispose() {
        EditorRegistry.remove(this);
        detach();
        if (charMetrics != null)
            charMetrics.release();
        charMetrics = null;
        // Both view slots are checked, not just markerCount of them, and empty slots are skipped.
        for (int i = 0; i < 2; i++) {
            if (markers[i] != null) {
                markers[i].dispose();
                markers[i] = null;
            }
        }
    }

    public int getLineCount() {
        return lineCount;
    }

    public int getLineLength(int lineIdx) {
        return lines[lineIdx].length;
    }

    public boolean isEmpty() {
        // Empty means exactly one line of length zero.
        return lineCount == 1 && lines[0].length == 0;
    }

    public void scrollToLine(int lineIdx) {
        scrollToLine(lineIdx, 0);
    }

    // scrolls now if shown, otherwise remembers the line for later
    public void scrollToLine(int lineIdx, EditorView view) {
        if (shown)
            view.scrollToPoint(view.visibleBounds.x, lines[lineIdx].visibleIndex, 1);
        else
            hitLine = lineIdx;
    }

    public void scrollToLine(int lineIdx, int viewIdx) {
        if (shown)
            markers[viewIdx].scrollToPoint(markers[viewIdx].visibleBounds.x, lines[lineIdx].visibleIndex, 1);
        else
            hitLine = lineIdx;
    }

    public void restoreScroll() {
        if (!shown) return;
        EditorView view = markers[0];
        view.scrollToPoint(view.leftOffset + view.visibleBounds.x, lines[view.topLine].visibleIndex, 1);
    }

    protected EditorView createView() {
        return new EditorView(this, true);
    }

    protected TextLine createLine() {
        return new TextLine(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        for (int i = 0; i < markerCount; i++)
            markers[i].canvas.setEnabled(enabled);
    }

    public boolean[] getRealLineMask() {
        boolean[] mask = new boolean[lineCount];
        for (int i = 0; i < lineCount; i++)
            mask[i] = lines[i].visibleIndex >= 0 && lines[i].virtualRef == null;
        return mask;
    }

    public int getTopLine() {
        // Reading the top line or column also stores it in lastTopLine or lastTopColumn.
        return lastTopLine = currentView.topLine;
    }

    public int getTopColumn() {
        return lastTopColumn = currentView.getFirstColumn();
    }

    public void scrollToRow(int lineIdx, boolean flag) {
        int row = visibleRowOf(lineIdx);
        currentView.scrollRows(row - currentView.topLine, true, true, flag);
    }

    public void setOptionEnabled(boolean enabled) {
        // The selection is cleared before the flag changes. Bit 2 of optionFlags mirrors
        // optionEnabled, and the 0xfffd mask also clears every bit above the low 16.
        clearSelection();
        optionEnabled = enabled;
        if (optionEnabled)
            optionFlags |= 2;
        else
            optionFlags &= 0xfffd;
        fireStateChanged();
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public void requestRefresh() {
        needsRefresh = true;
    }

    final boolean isFrontmost() {
        // Also true when the frame sits at position 0 in its layer.
        return frame == null || frame.getDesktopPane().getPosition(frame) == 0;
    }

    protected boolean hasSelection() {
        // A selection counts only when selStartLine is set and selActive is false.
        return selStartLine != -1 && !selActive;
    }

    public int getBaseState() {
        return baseState;
    }

    public void applyLineFlags(boolean[] gates) {
        // null clears bits 0x08 and 0x10 on every line, and an empty array sets 0x10 on every
        // line. Otherwise, a line whose level indexes a true gate is cleared, and every other line
        // gets 0x08, including lines with out-of-range levels.
        if (gates == null) {
            for (int i = 0; i < lineCount; i++)
                lines[i].flags &= 0xFFE7;
        } else if (gates.length == 0) {
            for (int i = 0; i < lineCount; i++)
                lines[i].flags |= 0x0010;
        } else {
            for (int i = 0; i < lineCount; i++) {
                int idx = lines[i].level;
                if (idx >= 0 && idx < gates.length && gates[idx])
                    lines[i].flags &= 0xFFE7;
                else
                    lines[i].flags |= 0x0008;
            }
        }
        // Gutters refresh only when zone 1 has flags.
        if (flagCounts[1] > 0) refreshRows();
    }

    @Override
    public void updateUI() {
        if (popup != null)
            SwingUtilities.updateComponentTreeUI(popup);
        // Only the container for the current layoutMode is updated: the split pane in mode 0, the
        // component otherwise.
        if (layoutMode == 0 && splitPane != null)
            SwingUtilities.updateComponentTreeUI(splitPane);
        if (layoutMode != 0 && component != null)
            SwingUtilities.updateComponentTreeUI(component);
    }

    public void resetRows() {
        anchorSaved = false;
        for (int i = 0; i < markerCount; i++) {
            markers[i].clearMatches();
            markers[i].clearHighlights();
        }
    }

    public void revalidateRows(boolean mouseMode, boolean checkAll) {
        for (int i = 0; i < markerCount; i++)
            if (markers[i].lastMouseRow >= 0 && !markers[i].checkHover(markers[i].lastMouseRow, markers[i].lastMouseCol, mouseMode, checkAll))
                markers[i].clearHighlightState(false);
    }

    // -- EditorPanel: text transforms

    /**
     * Convert runs of spaces that end on a tab stop to tabs.
     */
    public void convertSpacesToTabs() {
        int rs, re;
        int cs, ce;
        if (!hasSelection()) {
            rs = 0;
            cs = 0;
            re = lineCount - 1;
            ce = lines[re].length;
        } else {
            rs = selStartLine;
            re = selEndLine;
            cs = selStartCol;
            // ce is an exclusive bound one past the inclusive selEndCol, capped at the last line's
            // length. Without a selection the whole document is processed.
            ce = Math.min(selEndCol + 1, lines[re].length);
        }
        setBatchEdit(true, 0);
        // adjustMarkers stays false for the whole batch, so repaintFrom and repaintLine do nothing
        // until the single relayout and repaint at the end.
        adjustMarkers = false;
        for (int i = rs; i <= re; i++) {
            TextLine line = lines[i];
            int vc = 0;
            int spCount = 0;
            int start = (i == rs) ? cs : 0;
            int end = (i == re) ? ce : line.length;
            // vc counts visual columns from the line start, including bytes before start, so stops
            // stay aligned. Only bytes from start on are rewritten, and only spaces from start on
            // join a run.
            for (int j = 0; j < end; j++) {
                if (line.bytes[j] == '\t') {
                    vc += getStepWidth(vc);
                } else {
                    vc++;
                }
                if (j < start) continue;
                int rm = 0;
                if (line.bytes[j] == '\t') {
                    // Spaces directly before a tab are deleted and the tab is kept.
                    if (spCount > 0) {
                        deleteText(i, j - spCount, i, j - 1, 1, 0b1111);
                        rm = spCount;
                    }
                    spCount = 0;
                } else if (line.bytes[j] == ' ') {
                    spCount++;
                    // A tab stop falls at visual column charWidth and then every charHeight
                    // columns; with both at 3 the stops are 3, 6 and 9. A run shorter than the
                    // spacing is still replaced, so two spaces ending at column 6 become one tab.
                    boolean tabStop = (vc == charWidth) || (vc > charWidth && (vc - charWidth) % charHeight == 0);
                    if (tabStop && spCount > 0) {
                        deleteText(i, j - spCount + 1, i, j, 1, 0b1111);
                        insertBytes(tabBytes, null, 1, i, j - spCount + 1, 20, 0b1111);
                        rm = spCount - 1;
                        spCount = 0;
                    }
                } else {
                    spCount = 0;
                }
                // After a removal, j and end move back by the bytes removed, so the scan resumes
                // right after the inserted tab. Example: "   x" with stops every 3 becomes "\tx",
                // rm is 2 and j goes back to 0.
                if (rm != 0) {
                    j -= rm;
                    end -= rm;
                    if (hasSelection()) {
                        if (i == selStartLine && selStartCol > j) {
                            selStartCol -= rm;
                            if (selStartCol < j) selStartCol = j;
                        }
                        if (i == selEndLine && selEndCol >= j) {
                            selEndCol -= rm;
                            if (selEndCol < j) selEndCol = j;
                        }
                    }
                    if (i == caretLine && caretCol > j) {
                        caretCol -= rm;
                        if (caretCol < j) caretCol = j;
                    }
                }
            }
        }
        setBatchEdit(false, 0);
        adjustMarkers = true;
        rebuildLayout();
        resetLayout(true);
        repaintRows();
        flushRows();
        fireChanged();
        fireHistoryChanged();
    }

    public void convertTabsToSpaces() {
        int rs, re;
        int cs, ce;
        if (!hasSelection()) {
            rs = 0;
            cs = 0;
            re = lineCount - 1;
            ce = lines[re].length;
        } else {
            rs = selStartLine;
            re = selEndLine;
            cs = selStartCol;
            ce = Math.min(selEndCol + 1, lines[re].length);
        }
        setBatchEdit(true, 0);
        adjustMarkers = false;
        for (int i = rs; i <= re; i++) {
            TextLine line = lines[i];
            int vc = 0;
            int start = (i == rs) ? cs : 0;
            int end = (i == re) ? ce : line.length;
            for (int j = 0; j < end; j++) {
                if (line.bytes[j] == '\t') {
                    int before = vc;
                    vc += getStepWidth(vc);
                    if (j >= start) {
                        // span is the tab's visual width at this column. The tab becomes span
                        // spaces, and j and end skip the span - 1 extra bytes so the new spaces
                        // are not scanned again. Example: if getStepWidth(1) is 3, the tab becomes
                        // three spaces and j advances by 2.
                        int span = vc - before;
                        deleteText(i, j, i, j, 1, 16);
                        insertBytes(fillBytes, null, span, i, j, 20, 16);
                        int rm = span - 1;
                        // A one-column tab becomes one space, so no position shifts.
                        if (rm == 0) continue;
                        if (hasSelection()) {
                            if (i == selStartLine && selStartCol > j)
                                selStartCol += rm;
                            if (i == selEndLine && selEndCol >= j)
                                selEndCol += rm;
                        }
                        if (i == caretLine && caretCol > j)
                            caretCol += rm;
                        j += rm;
                        end += rm;
                    }
                } else {
                    vc++;
                }
            }
        }
        setBatchEdit(false, 0);
        adjustMarkers = true;
        rebuildLayout();
        resetLayout(true);
        repaintRows();
        flushRows();
        fireChanged();
        fireHistoryChanged();
    }

    public void trimTrailingWhitespace() {
        int rs, re;
        int cs, ce;
        if (!hasSelection()) {
            rs = 0;
            cs = 0;
            re = lineCount - 1;
            ce = lines[re].length;
        } else {
            rs = selStartLine;
            re = selEndLine;
            cs = selStartCol;
            ce = Math.min(selEndCol + 1, lines[re].length);
        }
        setBatchEdit(true, 0);
        adjustMarkers = false;
        for (int i = rs; i <= re; i++) {
            TextLine line = lines[i];
            // the last line is only trimmed when the range covers its end
            if (i == re && ce < line.length) break;
            int end = line.length;
            int lineStart = (i == rs) ? cs : 0;
            // On the first line, trimming stops at the start column, so whitespace before the
            // selection is kept.
            while (end > lineStart &&
                    (line.bytes[end - 1] == ' ' || line.bytes[end - 1] == '\t')) {
                end--;
            }
            if (end < line.length) {
                // savedCaret marks a selection end at or past the old line end; such an end moves
                // to the new end. Otherwise the end stays an inclusive index on the last kept
                // byte. Example: for "ab  ", selEndCol 4 becomes 2 and selEndCol 3 becomes 1.
                boolean savedCaret = (i == selEndLine && selEndCol >= line.length);
                deleteText(i, end, i, line.length - 1, 1, 17);
                if (hasSelection()) {
                    if (i == selStartLine && selStartCol > end) selStartCol = end;
                    if (i == selEndLine && selEndCol > end) {
                        selEndCol = end - (savedCaret ? 0 : 1);
                        // If the whole line was whitespace, the end moves to the end of the
                        // previous line. If that line comes before the start, the selection is
                        // dropped.
                        if (selEndCol < 0) {
                            --selEndLine;
                            if (selEndLine >= 0 && selEndLine >= selStartLine)
                                selEndCol = lines[selEndLine].length;
                            else
                                clearSelection();
                        }
                    }
                    if (selEndLine == selStartLine && selEndCol < selStartCol)
                        clearSelection();
                }
                if (i == caretLine && caretCol > end) caretCol = end;
            }
        }
        setBatchEdit(false, 0);
        adjustMarkers = true;
        rebuildLayout();
        resetLayout(true);
        repaintRows();
        flushRows();
        fireChanged();
        fireHistoryChanged();
    }
}
