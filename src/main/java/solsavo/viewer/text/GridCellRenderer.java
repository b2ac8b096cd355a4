/*
 * Renders each cell of the StringTableView grid: it highlights only the one selected cell, shows a
 * null cell as a blank, and draws lines around non-null cells. A line is thicker where the cell
 * borders an empty cell or the table edge, so the filled region gets an outline.
 */
package solsavo.viewer.text;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

class GridCellRenderer extends DefaultTableCellRenderer {

  final StringTableView view;

  GridCellRenderer(StringTableView view) {
    this.view = view;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // The table's row selection would mark the whole row, so the highlight is limited to the cell
    // in the selected column.
    isSelected = isSelected && (column == view.table.getSelectedColumn());
    Object shownValue = value;
    // A null cell is rendered as a single space and gets only the border the superclass gives it.
    if (shownValue == null) {
      shownValue = " ";
    }
    super.getTableCellRendererComponent(table, shownValue, isSelected, hasFocus, row, column);
    if (value != null) {
      // The left and top flags are false at column 0 and row 0, so those outer edges get no line;
      // the bottom and right flags are true at the last row or column.
      boolean emptyLeft = column > 0 && table.getValueAt(row, column - 1) == null;
      boolean emptyTop = row > 0 && table.getValueAt(row - 1, column) == null;
      boolean emptyBottom =
        row < table.getRowCount() - 1 && table.getValueAt(row + 1, column) != null ? false : true;
      boolean emptyRight =
        column < table.getColumnCount() - 1 && table.getValueAt(row, column + 1) != null ? false : true;

      Border normalBorder = getBorder();
      // For example, if a filled cell at row 0, column 0 has a filled cell to its right and an
      // empty one below, it gets widths top 0, left 0, bottom 2, right 1. The matte line wraps the
      // focus or no-focus border that the superclass call just set.
      Border newBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(emptyTop ? 2 : 0, emptyLeft ? 2 : 0, emptyBottom ? 2 : 1, emptyRight ? 2 : 1, view.table.getGridColor()), normalBorder);
      setBorder(newBorder);
    }
    return this;
  }

}
