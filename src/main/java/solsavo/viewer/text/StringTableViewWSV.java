/*
 * Adds one or two subviewers, shown in the accessory pane, to the string table view. On each
 * update the subclass passes out one value per subviewer along with the cell text, and each value
 * is sent to its subviewer only when it or the absolute cell position has changed. The last
 * position and value of each subviewer are kept in parallel arrays indexed by subviewer.
 */
package solsavo.viewer.text;

import javax.swing.JComponent;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.gui.ViewerGuiUtil;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * Supports subviewers in the <code>StringTableView</code> GUI by calling additional methods in the <code>update</code> method, and calling
 * the subviewer viewers.
 */
public abstract class StringTableViewWSV extends StringTableView {

  /**
   * This is 2 when the constructor's dual flag is set and 1 otherwise, and it sizes every
   * per-subviewer array.
   */
  private int subviewerCount;

  private SubViewer[] subViewers;

  private String expression;
  /**
   * These start at -1, which is also the position used for a null value, so a first update that
   * yields no value does not call setValue at all.
   */
  private int[] lastRowOffsets;
  private int[] lastColumnOffsets;
  private Value[] lastValues;

  public StringTableViewWSV(boolean dual) {
    this.subviewerCount = dual?2:1;
    this.subViewers = new SubViewer[subviewerCount];
    this.lastRowOffsets = new int[subviewerCount];
    this.lastColumnOffsets = new int[subviewerCount];
    for (int i = 0; i < subviewerCount; ++i) {
      this.lastRowOffsets[i] = -1;
      this.lastColumnOffsets[i] = -1;
    }
    this.lastValues = new Value[subviewerCount];
  }

  /**
   * The subviewers are created here, so build must run before getComponent, whose buildGui asks
   * getAccessoryPane for the pane that holds them.
   */
  public void build(ViewerInitData initData) {
    super.build(initData);

    for (int i = 0; i < subviewerCount; ++ i) {
      this.subViewers[i] = SubViewer.createSubViewer(this, initData);
    }

    // The expression passed to the label methods falls back from the expression to the name and
    // then to an empty string, so it is never null.
    this.expression = initData.getExpression();
    if (this.expression == null) {
      this.expression = initData.getName();
    }
    if (this.expression == null) {
      this.expression = "";
    }    
  }

  /**
   * Clearing the remembered values makes the next non-null value be sent to its subviewer again,
   * even at the same position.
   */
  public void destroy() {
    super.destroy();
    for (int i = 0; i < subviewerCount; ++i) {
      this.lastValues[i] = null;
    }
  }

  public JComponent getAccessoryPane() {
    return ViewerGuiUtil.createSubviewerPane(subViewers, subviewerCount);
  }

  /**
   * Lets the subclass fill the cells and one value per subviewer, then decides for each subviewer
   * whether it needs a new value.
   */
  public void update(ViewerValueData valueData, ViewerUpdateData updateData, DebugContext interpreter, int rowOffset, int columnOffset, int visibleRows, int visibleColumns, int selectedRow, int selectedColumn, String[][] textArray, int[] totalRowsOut, int[] totalColumnsOut, boolean[] lastLoadedOut, String[] textOut) throws ViewerException {
    final Value[] values = new Value[subviewerCount];
    update(valueData, updateData, interpreter, rowOffset, columnOffset, visibleRows, visibleColumns, selectedRow, selectedColumn, textArray, values, totalRowsOut, totalColumnsOut, lastLoadedOut, textOut);
    for (int i = 0; i < values.length; ++i) {
      final Value value = values[i];
      // Row and column are indices in the full table, the selected cell plus the window offset, or
      // -1 when there is no value.
      final int row = value != null?selectedRow + rowOffset:-1;
      final int col = value != null?selectedColumn + columnOffset:-1;

      final Value lastValue = this.lastValues[i];

      // A subviewer is updated when the position changes, when the value appears or disappears, or
      // when a non-null value is not equal to the last one.
      if (row != this.lastRowOffsets[i] || col != this.lastColumnOffsets[i] || (value == null) != (lastValue == null) || (value != null && !value.equals(lastValue))) {
        if (value != null) {
          // The last argument tells the subviewer whether the position moved, as opposed to only
          // the value changing.
          this.subViewers[i].setValue(value, interpreter, getSubviewerTreeLabel(i, expression, row, col), getSubviewerLabel(i, expression, row, col), this.lastRowOffsets[i] != row || this.lastColumnOffsets[i] != col);
        } else {
          this.subViewers[i].setValue(null, interpreter, "", " ", true);
        }
        this.lastRowOffsets[i] = row;
        this.lastColumnOffsets[i] = col;
        this.lastValues[i] = value;
      }
    }
  }

  /**
   * Subclasses fill the cells as in the base class and put into valuesOut, which has one slot per
   * subviewer, the value each one should show, or leave a slot null to clear it.
   */
  public abstract void update(ViewerValueData valueData, ViewerUpdateData updateData, DebugContext interpreter, int rowOffset, int columnOffset, int visibleRows, int visibleColumns, int selectedRow, int selectedColumn, String[][] textArray, final Value[] valuesOut, int[] totalRowsOut, int[] totalColumnsOut, boolean[] lastLoadedOut, String[] textOut) throws ViewerException;

  public abstract String getSubviewerLabel(int viewerIndex, String expression, int rindex, int cindex);

  public abstract String getSubviewerTreeLabel(int viewerIndex, String expression, int rindex, int cindex);

}
