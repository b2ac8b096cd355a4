package unnamed;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetListener;
import java.util.EnumSet;
import java.util.List;
import javax.swing.JPanel;

public class EditorPanel extends JPanel implements EditorListener, DropSupport, DropTargetListener
{
  private static List lineList;
  private static final int MAX_BUFFER_SIZE = 50000;
  private static final int DEFAULT_WIDTH = 150;
  private static final int MARGIN = 10;
  private static final int MARGIN2 = 10;
  protected static final int BORDER_WIDTH = 2;
  private static final int BUFFER_SIZE = 100;
  static byte[] buffer;
  static Image icon;
  static Graphics offscreenGraphics;

  public static final int MODE_INSERT = 1;

  protected static final Toolkit toolkit;

  public static final int ATTR_MARKED = 2;
  private static final int REPLACEMENT_CHAR = 0xFFFD;
  private static final int KIND_ZERO = 0;
  public static final int ATTR_HIDDEN = 4;
  private static final int ANNOTATION_CHAR = 0xFFFB;
  private static final int LEVEL_ONE = 1;
  private static final int FLAG_SKIP_COLUMN = 6;
  static final int[] charWidths;

  public static final int ACTION_FIND = 6;
  public static final int ACTION_REFRESH = 16;

  private static final int CARET_VISIBLE = 1;
  private static final int BIT_ONE = 1;

  protected EditorCell[] markers;
  protected int markerCount;
    Theme charMetrics;
  protected int caretCol;
  protected int caretLine;
  boolean adjustMarkers;
  int drawMode;
  int pendingScroll;
  protected EditorRow[] lines;
  int[] cellIndex;
  int lineCount;
  protected int selStartLine;
  protected int selEndLine;
  protected boolean dirty3;
  int anchorLine;
  protected int selStartCol;
  protected int selEndCol;
  int anchorCol2;
  int changeCounter;
  boolean columnMode;
  EditorCell activeCell;
  private boolean dirty2;
  protected EnumSet activeFlags = EnumSet.noneOf(TextFlag.class);
  private int leftAnchor;

  protected RowContext searchResult = new RowContext();
  protected boolean editable;

  private void updateAllSegments()
  {
    // Reset so the widest width is rebuilt from this pass rather than kept from rows that shrank
    // or went away.
    changeCounter = -1;
    for (int row = 0; row < lineCount; row++)
      computeSegmentWidth(row, true);
    // Markers whose row is -1 are left alone.
    for (int m = 0; m < markerCount; m++)
      if (markers[m].row != -1)
        EditorCell.refreshFlags(markers[m]);
  }

  private void computeSegmentWidth(int row, boolean updateMax)
  {
    if (charMetrics == null)
      return;
    if (row < 0 || row >= lineCount)
      return;
    EditorRow line = lines[row];
    int total = 0;
    int extra = 0;
    for (int k = 0; k < line.length; k++) {
      char ch = line.attrs[k];
      int special = (ch & 0x200) != 0 ? 1 : 0;
      // While editable, ordinary characters flagged 0x20 add no width.
      if (editable && special == 0 && (ch & 0x20) != 0)
        continue;
      int code = line.attrs[k] & 0x1F;
      int flag = special != 0 ? 1 : 0;
      int styleIdx = special != 0 ? 0 : Theme.styleIndex(code);
      // Characters flagged 0x200 are measured with style 0 and flag 1. For others of kind
      // ATTR_MARKED the width comes from wrapIndex and depends on the total reached so far.
      if (charMetrics.charKind(line.text[k], styleIdx) + flag * 4 == ATTR_MARKED)
        total += wrapIndex(styleIdx, total);
      else
        total += charMetrics.charWidth(flag, line.text[k], styleIdx);
    }
    EditorRow.setWidth(line, total + charMetrics.rowPadding());
    // changeCounter keeps the widest row seen; full passes reset it to -1 first.
    if (updateMax && EditorRow.getWidth(line) > changeCounter)
      changeCounter = EditorRow.getWidth(line);
  }

  final void updateMaxLevel()
  {
    int previous = changeCounter;
    changeCounter = -1;
    for (int i = 0; i < lineCount; i++)
      if (EditorRow.getWidth(lines[i]) > changeCounter)
        changeCounter = EditorRow.getWidth(lines[i]);
    // Rows are flushed only when the widest width actually changed.
    if (previous != changeCounter)
      flushRows();
  }

  private void setSegmentCount(int count)
  {
    // Dropped rows are nulled first, so neither a shrinking copy nor later growth carries them
    // over.
    if (count < lineCount)
      for (int i = count; i < lineCount; i++)
        lines[i] = null;
    int length = lines.length;
    // Reallocates to twice count when count reaches capacity. It also does so when count drops
    // below a quarter of capacity while twice count is still at least 10. Example: capacity 40 and
    // count 9 gives 18 slots; count 4 keeps 40, since 8 < 10.
    if (count >= length || (count * ((LEVEL_ONE << 2)) < length && count * ((LEVEL_ONE << 1)) >= (LEVEL_ONE << 3) + (LEVEL_ONE << 1))) {
      int newSize = count * ((LEVEL_ONE << 1));
      int copy = newSize;
      if (lines.length < copy)
        copy = lines.length;
      EditorRow[] rows = new EditorRow[newSize];
      System.arraycopy(lines, 0, rows, 0, copy);
      lines = rows;
      int[] idx = new int[newSize];
      System.arraycopy(cellIndex, 0, idx, 0, copy);
      cellIndex = idx;
    }
    if (count > lineCount)
      for (int r = lineCount; r < count; r++)
        lines[r] = createLine();
    lineCount = count;
  }

  private void resetLayout(boolean z)
  {
    repaintAll();
  }

  private int nextVisibleSegment(int row)
  {
    // Past the end this gives the last row (-1 with no rows). It also gives the last row when
    // every row from row onward is wrapped.
    if (row >= lineCount)
      return lineCount - 1;
    int r;
    for (r = row; r < lineCount && isRowWrapped(r); r++) ;
    if (r == lineCount)
      r--;
    return r;
  }

  /**
    Selects the given range after moving each end off hidden rows;
    clears the selection if no visible range remains.
  */
  public void selectRange(int startLine, int startCol, int endLine, int endCol, boolean updateAnchor)
  {
    // A hidden start moves forward to column 0 of the next visible row, and a hidden end moves
    // back to the end of the previous visible row. If either runs off the text, the selection is
    // cleared.
    if (EditorRow.getSpan(lines[startLine]) < 0) {
      startCol = 0;
      for (; startLine < lineCount && EditorRow.getSpan(lines[startLine]) < 0; startLine++) ;
      if (startLine == lineCount) {
        clearSelection();
        return;
      }
    }
    if (EditorRow.getSpan(lines[endLine]) < 0) {
      for (; endLine >= 0 && EditorRow.getSpan(lines[endLine]) < 0; endLine--) ;
      if (endLine == -1) {
        clearSelection();
        return;
      }
      endCol = lines[endLine].length;
    }
    // A range left reversed by those moves is cleared rather than swapped.
    if (startLine > endLine || (startLine == endLine && startCol > endCol))
      clearSelection();
    else {
      updateSelection(startLine, startCol, endLine, endCol, true, updateAnchor);
      EditorCell.scrollIntoView(activeCell);
    }
  }

  /**
    Selects the given range and notifies listeners of the new range.
  */
  protected void setSelectionRange(int startLine, int startCol, int endLine, int endCol, boolean anchor)
  {
    updateSelection(startLine, startCol, endLine, endCol, anchor, true);
  }

    /*
     Updates the selection to range from (startLine, startCol) to
      (endLine, endCol).  The two ends may be given in either order.
      The procedure performs the necessary repainting to account
      for selection changes.
       */
    protected void updateSelection(int startLine, int startCol, int endLine, int endCol, boolean updateAnchor, boolean notify)
    {
        int swappedLines;
        int swappedCols;
        int flip;
        EditorRow firstRow;
        EditorRow lastRow;
        int repaintFlags;
        int maxLine;
        int minLine;
        swappedLines = 0;
        swappedCols = 0;

        int oldStartLine = this.selStartLine;
        int oldEndLine = this.selEndLine;
        int oldStartCol = this.selStartCol;
        int oldEndCol = this.selEndCol;
        int oldCaretLine = caretLine;
        int oldCaretCol = caretCol;

        if ((startLine > endLine) || (((columnMode) || (startLine == endLine)) && (startCol > endCol))) {
            if (startLine > endLine) {
                swappedLines = 1;
                int tmp = startLine;
                startLine = endLine;
                endLine = tmp;
            }
            if ((!columnMode) || (startCol > endCol)) {
                swappedCols = 1;
                int tmp = startCol;
                startCol = endCol;
                endCol = tmp;
                // The old start becomes the inclusive end, so it steps back one column. From
                // column 0 it lands on the end of the previous row, or stays at row 0, column 0 on
                // the first row.
                if (--endCol < 0) {
                    endCol = 0;
                    if (--endLine < 0)
                        endLine = 0;
                    else
                        endCol = lines[endLine].length;
                }
            }
        }
        // Set in column mode when only rows or only columns were swapped, so the given corners are
        // opposite diagonals. The word widening below then takes each column from the other row.
        flip = ((columnMode) && (swappedCols != swappedLines)) ? 1 : 0;

        firstRow = lines[startLine];
        lastRow = lines[endLine];

        // For a column block in draw mode 0, an end that reached its row's end becomes 1073741823,
        // so the block reaches the end of every row it spans.
        if ((drawMode == 0) && (columnMode) && (((swappedLines == 0) && (endCol == lastRow.length)) || ((swappedLines != 0) && (endCol == firstRow.length))))
            endCol = 1073741823;

        if (drawMode == 1) {
            endCol = endOfWord(flip != 0 ? firstRow : lastRow, endCol);
            startCol = startOfWord(flip != 0 ? lastRow : firstRow, startCol);
        } else if (drawMode == 10) {
            if (flip == 0) {
                endCol = seekForward(endLine, endCol, columnMode);
                endLine = leftAnchor;

                startCol = seekBackward(startLine, startCol, columnMode);
                startLine = leftAnchor;
            } else {
                startCol = seekBackward(endLine, startCol, true);
                endCol = seekForward(startLine, endCol, true);
            }
        } else if (drawMode == 2) {
            startCol = 0;
            endCol = lastRow.length;
            if ((EditorRow.getLinks(lastRow) != null) && (EditorRow.getSpan(lastRow) >= 0)) {
                endLine += LinkedNode.getCount(EditorRow.getLinks(lastRow));
                endCol = lines[endLine].length;
            }
        } else if (drawMode == 3) {
            startCol = 0;
            startLine = 0;
            endLine = (lineCount - 1);
            if (columnMode)
                endCol = 1073741823;
            else
                endCol = lines[endLine].length;
            pendingScroll += 4;
        } else if (drawMode > 10) {
            // Widen the selection to the enclosing brackets, nesting level drawMode - 10
            int depth = drawMode - 10;
            boolean first = true;
            while (true)
            {
                char ch;
                // Before column 0 the position counts as flagged 0x200. It is then skipped like
                // any character carrying that flag or style code 1 or 3.
                if (startCol < 0) ch = 0x200;
                else
                    ch = lines[startLine].attrs[startCol];
                int code = ch & 0x1F;
                if (((ch & 0x200) == 0) && (code != 1) && (code != 3))
                {
                    byte bracket = lines[startLine].text[startCol];

                    // Bytes 40, 123 and 91 are '(', '{' and '['; 41, 125 and 93 are ')', '}' and
                    // ']'. Going left, each opening bracket lowers depth and each closing one
                    // raises it, except at the first position. Example: mode 12 starting on 'c' in
                    // "(a[bc])" stops at '(', because '[' only takes depth from 2 to 1.
                    if ((bracket == 40) || (bracket == 123) || (bracket == 91)) {
                        depth--;
                        if (depth == 0) break;
                    }
                    else if (((bracket == 41) || (bracket == 125) || (bracket == 93)) && (!first)) {
                        depth++;
                    }
                }
                first = false;
                startCol--;

                if (startCol >= 0)
                    continue;
                // Reaching the text start without a match starts the selection at row 0, column 0.
                if (startLine == 0) {
                    startCol = 0;
                    break;
                }
                startLine--;
                startCol = (lines[startLine].length - 1);
            }
            // The rightward scan mirrors the one above; at the text end the last character becomes
            // the end.
            int count = drawMode - 10;
            boolean first2 = true;
            while (true)
            {
                char ch;
                if (endCol >= lines[endLine].length) ch = 0x200;
                else {
                    ch = lines[endLine].attrs[endCol];
                }
                int code = ch & 0x1F;
                if (((ch & 0x200) == 0) && (code != 1) && (code != 3)) {
                    byte bracket = lines[endLine].text[endCol];

                    if ((bracket == 41) || (bracket == 125) || (bracket == 93)) {
                        count--;
                        if (count <= 0) break;
                    } else if (((bracket == 40) || (bracket == 123) || (bracket == 91)) && (!first2)) {
                        count++;
                    }
                }
                first2 = false;
                endCol++;

                if (endCol < lines[endLine].length) continue;
                if (endLine == lineCount - 1) {
                    endCol--;
                    break;
                }
                endLine++;
                endCol = 0;
            }
            // In column mode the columns found may be reversed, so they are put back in order.
            if ((columnMode) && (endCol < startCol)) {
                int swap = endCol;
                endCol = startCol;
                startCol = swap;
            }

        }

        if ((endLine >= lineCount)) {
            endLine = (lineCount - 1);
            endCol = (lines[endLine].length - 1);
        }
        // Outside column mode the end is inclusive, so a position just past the last row's end is
        // pulled back onto its last character.
        if ((!columnMode) && (endLine == lineCount - 1) && (endCol == lines[endLine].length))
            endCol--;
        if ((endCol == this.selEndCol) && (startCol == this.selStartCol) && (endLine == this.selEndLine) && (startLine == this.selStartLine)) {
            return;
        }


        boolean caretMoved = false;
        if (adjustMarkers) {
            int checkLine;
            int checkCol;
            if (swappedCols == 0) {
                checkLine = endLine; checkCol = endCol;
                if ((columnMode) && (swappedLines != 0))
                    checkLine = startLine;
                // The caret goes just past the inclusive end and wraps to the next row's start,
                // except on the last row. A hidden row (span -1) sends it to column 0 of the
                // nearest visible row above.
                checkCol++;
                if (checkCol > lines[checkLine].length) {
                    if (checkLine < lineCount - 1) {
                        checkLine++;
                        checkCol = 0;
                    }
                    else
                        checkCol--;
                }
                if (EditorRow.getSpan(lines[checkLine]) == -1) {
                    checkLine = previousVisibleSegment(checkLine);
                    checkCol = 0;
                }
            } else {
                // A selection whose columns were swapped leaves the caret at its start. In column
                // mode the row comes from the other end when only the columns were swapped.
                checkLine = startLine; checkCol = startCol;
                if ((columnMode) && (swappedLines == 0))
                    checkLine = endLine;
            }
            caretMoved = moveCursor(checkLine, checkCol);
            if (caretMoved) {
                if (caretCol > lines[caretLine].length)
                    caretCol = lines[caretLine].length;
                fireChanged();
            }
        }

        if (updateAnchor) {
            anchorLine = startLine;
            anchorCol2 = startCol;
        }
        this.selStartLine = startLine;
        this.selEndLine = endLine;
        this.selStartCol = startCol;
        this.selEndCol = endCol;
        this.dirty3 = false;

        int newStartLine = this.selStartLine;
        int newEndLine = this.selEndLine;

        if ((oldStartLine != -1) && (newStartLine == oldStartLine) && (newEndLine == oldEndLine) && (startCol == oldStartCol) && (endCol == oldEndCol)) {
            if (caretMoved) {
                highlightRange(false, oldCaretLine, oldCaretCol);
                updateCaretHighlight(true);
            }
            return;
        }
        repaintFlags = 0;
        // Disjoint or empty selections repaint the old and the new range in full. Overlapping ones
        // repaint only the cells gained or lost at each end.
        if (!columnMode) {
            if ((oldStartLine == -1) || (newStartLine == -1) || (newEndLine < oldStartLine) || ((newEndLine == oldStartLine) && (endCol < oldStartCol)) || (oldEndLine < newStartLine) || ((oldEndLine == newStartLine) && (oldEndCol < startCol))) {
                if (newStartLine >= 0)
                    repaintFlags |= repaintRange(newStartLine, startCol, newEndLine, endCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                if (oldStartLine >= 0)
                    repaintFlags |= repaintRange(oldStartLine, oldStartCol, oldEndLine, oldEndCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
            } else {
                if ((newStartLine >= oldStartLine) && ((newStartLine != oldStartLine) || (startCol >= oldStartCol))) {
                    if ((oldStartLine < newStartLine) || ((oldStartLine == newStartLine) && (oldStartCol < startCol)))
                        repaintFlags |= repaintRange(oldStartLine, oldStartCol, newStartLine, startCol - 1, oldCaretLine, oldCaretCol, caretLine, caretCol);
                } else {
                    repaintFlags |= repaintRange(newStartLine, startCol, oldStartLine, oldStartCol - 1, oldCaretLine, oldCaretCol, caretLine, caretCol);
                }
                if ((newEndLine <= oldEndLine) && ((newEndLine != oldEndLine) || (endCol <= oldEndCol))) {
                    if ((oldEndLine > newEndLine) || ((oldEndLine == newEndLine) && (oldEndCol > endCol)))
                        repaintFlags |= repaintRange(newEndLine, endCol + 1, oldEndLine, oldEndCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                } else
                    repaintFlags |= repaintRange(oldEndLine, oldEndCol + 1, newEndLine, endCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
            }
        }
        else {
            // Column blocks repaint the rows added or removed above and below. On the rows both
            // blocks share (maxLine to minLine) they then repaint the columns gained or lost.
            if ((oldStartLine == -1) || (newStartLine == -1) || (newEndLine < oldStartLine) || (oldEndLine < newStartLine)) {
                if (newStartLine >= 0)
                    repaintFlags |= repaintRectRange(newStartLine, startCol, newEndLine, endCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                if (oldStartLine >= 0)
                    repaintFlags |= repaintRectRange(oldStartLine, oldStartCol, oldEndLine, oldEndCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
            }
            else {
                if (newStartLine < oldStartLine)
                    repaintFlags |= repaintRectRange(newStartLine, startCol, oldStartLine - 1, endCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                else if (oldStartLine < newStartLine)
                    repaintFlags |= repaintRectRange(oldStartLine, oldStartCol, newStartLine - 1, oldEndCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                if (oldEndLine < newEndLine)
                    repaintFlags |= repaintRectRange(oldEndLine + 1, startCol, newEndLine, endCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                else if (newEndLine < oldEndLine) {
                    repaintFlags |= repaintRectRange(newEndLine + 1, oldStartCol, oldEndLine, oldEndCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                }

                maxLine = Math.max(newStartLine, oldStartLine);
                minLine = Math.min(newEndLine, oldEndLine);

                if ((endCol < oldStartCol) || (startCol > oldEndCol)) {
                    repaintFlags |= repaintRectRange(maxLine, startCol, minLine, endCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                    repaintFlags |= repaintRectRange(maxLine, oldStartCol, minLine, oldEndCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                } else {
                    if (startCol < oldStartCol) {
                        repaintFlags |= repaintRectRange(maxLine, startCol, minLine, oldStartCol - 1, oldCaretLine, oldCaretCol, caretLine, caretCol);
                    } else if (oldStartCol < startCol) {
                        repaintFlags |= repaintRectRange(maxLine, oldStartCol, minLine, startCol - 1, oldCaretLine, oldCaretCol, caretLine, caretCol);
                    }

                    if (endCol > oldEndCol)
                        repaintFlags |= repaintRectRange(maxLine, oldEndCol + 1, minLine, endCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                    else if (oldEndCol > endCol)
                        repaintFlags |= repaintRectRange(maxLine, endCol + 1, minLine, oldEndCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                }
            }
        }
        // Bit 1 means the old caret's cell was already repainted and bit 2 the new one's, so those
        // separate caret repaints are skipped.
        if (caretMoved) {
            if ((repaintFlags & 0x1) == 0)
                highlightRange(false, oldCaretLine, oldCaretCol);
            if ((repaintFlags & 0x2) == 0)
                updateCaretHighlight(true);
            else {
                this.dirty2 = false;
            }
        }
        if (adjustMarkers) {
        }
        notifyChange();
        if (notify)
            notifyRange(this.selStartLine, this.selStartCol, this.selEndLine, this.selEndCol);
    }

    /*
     Repaints the characters from (rangeStartLine, rangeStartCol) to
      (rangeEndLine, rangeEndCol).  Returns bit 1 if the first caret
      position lies in the range, and bit 2 if the second one does.
       */
    private int repaintRange(int rangeStartLine, int rangeStartCol, int rangeEndLine, int rangeEndCol, int caret1Line, int caret1Col, int caret2Line, int caret2Col)
    {
        int sl = rangeStartLine;
        int sc = rangeStartCol;
        int el = rangeEndLine;
        int ec = rangeEndCol;

        int result = 0;
        if (((caret1Line > sl) || ((caret1Line == sl) && (caret1Col >= sc))) && ((caret1Line < el) || ((caret1Line == el) && (caret1Col <= ec)))) {
            result |= 1;
        }
        if (((caret2Line > sl) || ((caret2Line == sl) && (caret2Col >= sc))) && ((caret2Line < el) || ((caret2Line == el) && (caret2Col <= ec)))) {
            result |= 2;
        }
        // The caret bits are computed on the range as given. A start past the row end then moves
        // to column 0 of the next row, and an end below 0 moves to the end of the previous row.
        if (sc > (EditorRow.getLinks(lines[sl]) != null ? EditorRow.getLinkEnd(lines[sl]) : lines[sl].length)) {
            sc = 0;
            sl++;
        }
        if ((ec < 0) && (el > 0)) {
            el--;
            ec = (EditorRow.getLinks(lines[el]) != null ? EditorRow.getLinkEnd(lines[el]) : lines[el].length);
        }
        for (int row = sl; row <= el; row++) {
            // Hidden rows (span -1) are not repainted.
            if (EditorRow.getSpan(lines[row]) != -1) {
                int from = 0;
                int to = EditorRow.getLinks(lines[row]) != null ? EditorRow.getLinkEnd(lines[row]) : lines[row].length;
                if (row == sl)
                    from = sc;
                if (row == el)
                    to = ec;
                invalidateRange(row, from, to);
            }
        }
        return result;
    }

    /*
     Repaints the columns minCol to maxCol on the rows minLine to maxLine.
      Returns bit 1 if the first caret position lies in the block, and
      bit 2 if the second one does.
       */
    private int repaintRectRange(int minLine, int minCol, int maxLine, int maxCol, int caret1Line, int caret1Col, int caret2Line, int caret2Col)
    {
        int result = 0;
        if ((caret1Line >= minLine) && (caret1Line <= maxLine) && (caret1Col >= minCol) && (caret1Col <= maxCol)) {
            result |= 1;
        }
        if ((caret2Line >= minLine) && (caret2Line <= maxLine) && (caret2Col >= minCol) && (caret2Col <= maxCol)) {
            result |= 2;
        }
        // Rows ending before minCol hold no cells of the block, and hidden rows are skipped.
        for (int row = minLine; row <= maxLine; row++)
            if ((minCol <= (EditorRow.getLinks(lines[row]) != null ? EditorRow.getLinkEnd(lines[row]) : lines[row].length)) && (EditorRow.getSpan(lines[row]) != -1))
                invalidateRange(row, minCol, maxCol);
        return result;
    }

  protected void notifyChange()
  {
    ComponentRegistry.register(this);
  }

  /**
    Returns a Transferable for the current selection.
  */
  public Transferable getTransferable()
  {
    return createTransferData(EnumSet.noneOf(TextFlag.class), false);
  }

  private TransferableText createTransferData(EnumSet set, boolean includeText)
  {
    // Works on clones, so the caller's set is left unchanged. The text excludes LINE_NUMS unless
    // activeFlags holds it. The result is null unless both the numbered bytes and the text exist;
    // the fuller byte form is optional.
    EnumSet numbered = set.clone();
    numbered.add(TextFlag.LINE_NUMS);
    ParseResult plainParse = selectionRange(numbered, includeText);
    numbered.remove(TextFlag.LINE_NUMS);
    numbered.addAll(activeFlags);
    String text = selectionText(numbered, includeText);
    if (plainParse != null && text != null) {
      EnumSet full = set.clone();
      full.add(TextFlag.LINE_NUMS);
      full.add(TextFlag.FOLDED);
      full.add(TextFlag.CONVERT_TABS);

      ParseResult fullParse = selectionRange(full, includeText);
      if (fullParse != null)
        return new TransferableText(plainParse.bytes, plainParse.attrs, plainParse.count, fullParse.bytes, fullParse.attrs, fullParse.count, text);
      return new TransferableText(plainParse.bytes, plainParse.attrs, plainParse.count, text);
    }
    return null;
  }

  /**
    Sets the anchor to the end of the current selection farther from
    the given point, then selects from the anchor to that point.
  */
  private void moveAnchor(int row, int col, boolean stepBack)
  {
    int r = row;
    int c = col;
    int newAnchorLine;
    int newAnchorCol;
    // With no selection the anchor is the caret.
    if (selStartLine == -1) {
      newAnchorLine = caretLine;
      newAnchorCol = caretCol;
    }
    else if ((selStartLine == selEndLine) && (r == selStartLine))
    {
      newAnchorLine = r;
      // On a single row the anchor goes to the end farther from c, found by comparing 2c with the
      // column sum. An end anchor is selEndCol + 1 because the end is inclusive. Example:
      // selection 4..9 and c = 8 gives 16 >= 13, so the anchor is 4.
      if ((selEndCol - selStartCol == 1) && ((c == selStartCol) || (c == selEndCol))) {
        if (c == selStartCol) {
          newAnchorCol = selStartCol;
        } else
          newAnchorCol = (selEndCol + 1);
      }
      else if (c * ((LEVEL_ONE << 1)) >= selEndCol + selStartCol)
        newAnchorCol = selStartCol;
      else
        newAnchorCol = (selEndCol + 1);
    }
    else {
      // Across rows the same midpoint test is made on row numbers.
      if (r * ((LEVEL_ONE << 1)) >= selEndLine + selStartLine) {
        newAnchorLine = selStartLine;
        newAnchorCol = selStartCol;
      } else {
        newAnchorLine = selEndLine;
        newAnchorCol = (selEndCol + 1);
      }
    }

    anchorLine = newAnchorLine;
    anchorCol2 = newAnchorCol;

    // With stepBack, a point below the anchor ends the range at the end of the previous row.
    if ((r > anchorLine) && (stepBack) && (r > 0)) {
      r--;
      c = lines[r].length;
    }

    // A row with links reaches to the end of the hidden rows after it when at or after the anchor,
    // and otherwise starts at column 0.
    if (EditorRow.getLinks(lines[r]) != null) {
      if ((r > anchorLine) || ((r == anchorLine) && (c >= anchorCol2)))
      {
        while ((r + 1 < lineCount) && (EditorRow.getSpan(lines[(r + 1)]) < 0))
          r++;
        c = lines[r].length;
      } else {
        c = 0;
      }
    }

    setSelectionRange(anchorLine, anchorCol2, r, c, false);
  }

  /**
    Selects from the anchor to the caret, placing the anchor at the
    caret first if none is set.
  */
  private void extendSelectionToCaret(boolean keepCol)
  {
    if (anchorLine == -1) {
      anchorLine = caretLine;
      anchorCol2 = caretCol;
    }

    int line = caretLine;
    int col = caretCol;

    int anchorL = anchorLine;
    int anchorC = anchorCol2;

    // The end is inclusive, so a caret after the anchor ends the range one column before it. This
    // wraps to the previous row's end, or to 0,0. Column mode compares columns only.
    if (((columnMode) && (col > anchorC)) || ((!columnMode) && ((line > anchorL) || ((line == anchorL) && (col > anchorC)))))
    {
      col--;
      if (col < 0) {
        if (--line < 0)
          line = 0;
        else
          col = lines[line].length;
      }
    }
    // The increment makes start > end, so updateSelection takes its reversed path. It selects the
    // same single character at anchorC, but leaves the caret at its start instead of after it.
    if ((!keepCol) && (line == anchorL) && (col == anchorC) && (anchorC < lines[anchorL].length))
    {
      anchorC++;
    }
    setSelectionRange(anchorL, anchorC, line, col, false);
  }

  /**
    This method clears the selection by setting all the selection data
    to a default state.
  */
  protected void clearSelection()
  {
    if (selStartLine == -1)
      return;

    int sL = selStartLine;
    int eL = selEndLine;
    int sC = selStartCol;
    int eC = selEndCol;

    // A start line of -1 alone marks that there is no selection.
    selStartLine = -1;
    dirty3 = false;
    anchorLine = -1;

    ComponentRegistry.unregister(this);

    // The caret positions are zero because the returned bits are not used here.
    if (adjustMarkers) {
      if (columnMode)
        repaintRectRange(sL, sC, eL, eC, 0, 0, 0, 0);
      else {
        repaintRange(sL, sC, eL, eC, 0, 0, 0, 0);
      }
    }

    notifyRange(-1, -1, -1, -1);
  }

  /*
   Scans rightwards from the given position to the next character flagged
   0x80, stopping before a character flagged 0x40.  Unless bounded, the scan
   may continue onto following rows; the row reached is left in leftAnchor.
   */
    private int seekForward(int row, int col, boolean bounded)
    {
        int r = row;
        int c = col;
        EditorRow line = lines[r];
        // c reaches line.length here, so attrs must hold an entry one past the row's last
        // character.
        while ((line.attrs[c] & 0x80) == 0) {
            int prevRow = r;
            int prevCol = c;
            c++;
            if (c > line.length) {
                if ((bounded) || (r >= lineCount - 1)) {
                    c--;
                    break;
                }
                r++;
                c = 0;
                line = lines[r];
            }
            if ((line.attrs[c] & 0x40) != 0) {
                c = prevCol;
                r = prevRow;
                break;
            }
        }
        leftAnchor = r;
        return c;
    }

    /*
     Scans leftwards from the given position to the next character flagged
      0x40, stopping before a character flagged 0x80.  Unless bounded, the scan
      may continue onto preceding rows; the row reached is left in leftAnchor.
       */
    private int seekBackward(int row, int col, boolean bounded)
    {
        int r = row;
        int c = col;
        EditorRow line = lines[r];
        // c is set to line.length when stepping up a row, so attrs must hold an entry at that
        // index.
        while ((line.attrs[c] & 0x40) == 0) {
            int prevRow = r;
            int prevCol = c;
            c--;
            if (c < 0) {
                if ((bounded) || (r == 0)) {
                    c = 0;
                    break;
                }
                r--;
                line = lines[r];
                c = line.length;
            }
            if ((line.attrs[c] & 0x80) != 0) {
                c = prevCol;
                r = prevRow;
                break;
            }
        }
        leftAnchor = r;
        return c;
    }

    private int previousVisibleSegment(int row)
    {
        int r;
        // Stops at row 0 even when that row is hidden.
        for (r = row; (r > 0) && (EditorRow.getSpan(lines[r]) == -1); r--) ;
        return r;
    }

    private int adjustEndForFolds(int from, int to)
    {
        boolean wrapped = false;
        // Only the last row's wrapped state survives this loop.
        for (int i = from; i <= to; i++)
            wrapped = isRowWrapped(i);
        if (wrapped)
            return nextVisibleSegment(to + 1);
        return to;
    }

    /**
     Re-lays out the given row and repaints it from the first changed
      column; if the layout change carries over, the following rows up to
      the next visible one are marked dirty as well.
       */
    protected void reparseSegment(int row, int from, boolean growBy)
    {
        int start = from;
        boolean changed = layoutRow(row, searchResult);
        int end = EditorRow.getLinks(lines[row]) != null ? EditorRow.getLinkEnd(lines[row]) : lines[row].length;
        // A negative changeStart means no earlier column changed.
        if ((searchResult.changeStart() < start) && (searchResult.changeStart() >= 0)) {
            start = searchResult.changeStart();
        }
        // The repaint runs one column past the row end, or two with growBy.
        invalidateRange(row, start, end + 1 + (growBy ? 1 : 0));
        // When the layout change carries on, every marker marks dirty the following rows through
        // the first one that isn't wrapped, or the nearest visible row above it.
        if ((changed) && (row + 1 < lineCount)) {
            int last = previousVisibleSegment(nextVisibleSegment(row + 1));
            for (int m = 0; m < markerCount; m++)
                EditorCell.markDirty(markers[m], row + 1, last, false);
        }
    }

    /**
     Marks the rows from "from" to "to" as dirty in every marker,
      optionally extending the range past rows that continue onto the next.
       */
    protected void reparseRange(int from, int to, boolean rescan)
    {
        if (to < from) return;
        int end = to;
        if (rescan)
        {
            boolean endsOpen = false;
            // Only the last row's wrapped state survives, and it decides whether the range is
            // extended.
            for (int i = from; i <= end; i++)
                endsOpen = isRowWrapped(i);
            if (endsOpen)
                end = previousVisibleSegment(nextVisibleSegment(end + 1));
        }
        for (int m = 0; m < markerCount; m++)
            EditorCell.markDirty(markers[m], from, end, false);
    }

  /**
    This procedure ensures that all the segments within a range
    are repainted, at the next update/paint.
  */
  protected void invalidateRange(int row, int from, int to)
  {
    for (int m = 0; m < markerCount; m++)
      EditorCell.markDirtyRange(markers[m], row, from, to, false);
  }

  public void updateIfChanged()
  {
    if (pasteDefault()) canPaste();
  }

  /**
    Copies the current selection to the clipboard.
  */
  public boolean copyDefault()
  {
    return copyToClipboard(EnumSet.noneOf(TextFlag.class));
  }

  public boolean copyToClipboard(EnumSet set)
  {
    TransferableText text = createTransferData(set, true);
    // Nothing reaches the clipboard when there is no transfer data.
    if (text == null) return false;

    ClipboardUtil.setClipboardContents(toolkit.getSystemClipboard(), text, text, true, this);

    return true;
  }

}
