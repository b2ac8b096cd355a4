/*
 * Extends the string list view with one or two subviewers shown in its accessory pane, each
 * showing a value tied to the selected row. The subclass's wider update fills the list rows and
 * one value per subviewer; this class then compares each value and its row with what that
 * subviewer last showed and calls setValue only on a change. build creates the subviewers and
 * picks an expression string, falling back to the name and then to empty, for the subviewer
 * labels.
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

public abstract class StringListViewWSV extends StringListView {
  private SubViewer[] subViewers;
  /**
   * Row each subviewer last showed, -1 when it showed no value.
   */
  private int[] subviewerRows;
  private Value[] subviewerValues;
  private int subviewerCount;
  private String expression;

  public StringListViewWSV(boolean dual) {
    subviewerCount = dual ? 2 : 1;
    subViewers = new SubViewer[subviewerCount];
    subviewerRows = new int[subviewerCount];
    for (int i = 0; i < subviewerCount; i++) {
      // Starting at -1 with a null value means a first update with no value pushes nothing, while
      // any value differs and is pushed.
      subviewerRows[i] = -1;
    }
    subviewerValues = new Value[subviewerCount];
  }

  @Override
  public void build(ViewerInitData initData) {
    super.build(initData);
    for (int i = 0; i < subviewerCount; i++) {
      subViewers[i] = SubViewer.createSubViewer(this, initData);
    }
    expression = initData.getExpression();
    if (expression == null) {
      expression = initData.getName();
    }
    if (expression == null) {
      expression = "";
    }
  }

  @Override
  public void destroy() {
    super.destroy();
    for (int i = 0; i < subviewerCount; i++) {
      subviewerValues[i] = null;
    }
  }

  @Override
  public JComponent getAccessoryPane() {
    return ViewerGuiUtil.createSubviewerPane(subViewers, subviewerCount);
  }

  @Override
  public int update(
      ViewerValueData values,
      ViewerUpdateData update,
      DebugContext context,
      int topIndex,
      int rows,
      int rowOffset,
      String[] listTexts, String[] errorMsg)
      throws ViewerException {

    // A fresh array each call; a null entry means that subviewer has no value for the selection.
    Value[] newSubviewerValues = new Value[subviewerCount];
    int itemCount =
        update(
            values,
            update,
            context,
            topIndex,
            rows,
            rowOffset,
            listTexts,
            newSubviewerValues,
            errorMsg);

    for (int i = 0; i < subviewerCount; i++) {
      Value subviewerValue = newSubviewerValues[i];
      // The base class passes selectedIndex as rowOffset, so this is the absolute item index.
      // Example: top 40 with row 3 selected gives row 43.
      int row = subviewerValue == null ? -1 : rowOffset + topIndex;
      Value oldValue = subviewerValues[i];
      // A subviewer is updated only when its row, the presence of a value, or the value's equality
      // changed.
      if (row != subviewerRows[i]
          || (subviewerValue == null) != (oldValue == null)
          || (subviewerValue != null && !subviewerValue.equals(oldValue))) {
        if (subviewerValue != null) {
          subViewers[i].setValue(
              subviewerValue,
              context,
              getSubviewerTreeLabel(i, expression, row),
              getSubviewerLabel(i, expression, row),
              subviewerRows[i] != row);
        } else {
          // With no value, the subviewer is cleared using an empty tree label and a one-space
          // label.
          subViewers[i].setValue(null, context, "", " ", true);
        }
        subviewerValues[i] = subviewerValue;
      }
      // The row is recorded even when nothing was pushed, so the next comparison uses the latest
      // selection.
      subviewerRows[i] = row;
    }

    return itemCount;
  }

  /**
   * The subclass fills listTexts as in the base contract and puts into subviewerValues one value
   * per subviewer index, or leaves an entry null.
   */
  public abstract int update(
      ViewerValueData values,
      ViewerUpdateData update,
      DebugContext context,
      int topIndex,
      int rows,
      int rowOffset,
      String[] listTexts,
      Value[] subviewerValues,
      String[] errorMsg)
      throws ViewerException;

  public abstract String getSubviewerTreeLabel(
      int index, String expression, int subviewerRow);

  public abstract String getSubviewerLabel(int index, String expression, int subviewerRow);
}
