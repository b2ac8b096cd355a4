/*
 * Drag-and-drop callbacks for reordering rows of a DropIndicatorTable. While dragging, canDropAt
 * tracks the table's hoverRow and repaints only the old and new indicator areas; on drop, dropAt
 * moves the row in the CheckedRowTableModel, tells the table, and selects the moved row. hoverRow
 * is state shared with the table, with -1 meaning no marker.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

class RowDragHandler implements DragDropHost {

    final DropIndicatorTable table;

    RowDragHandler(DropIndicatorTable table) {
        this.table = table;
    }

    public int indexAt(Point point) {
        // Column 0 is not a drag source, so points there report -1 as if outside any row.
        if (table.columnAtPoint(point) == 0) {
            return -1;
        }
        return table.rowAtPoint(point);
    }

    public boolean canDropAt(Point point) {
        int newRow = table.getDropRow(point);
        // Repaints happen only when the drop row changes, keeping mouse motion cheap.
        if (table.hoverRow != newRow) {
            int oldRow = table.hoverRow;
            table.hoverRow = newRow;

            if (oldRow >= 0) {
                Rectangle r = table.getIndicatorRect(oldRow);
                if (r != null) {
                    table.repaint(r);
                }
            }
            Rectangle r = table.getIndicatorRect(newRow);
            if (r != null) {
                table.repaint(r);
            }
        }
        // Every position is accepted; only the indicator is updated.
        return true;
    }

    public void dropAt(int srcRow, Point point) {
        int dstRow = table.getDropRow(point);
        // Dropping a row onto its own position changes nothing but the marker.
        if (srcRow == dstRow) {
            clearDropMarker();
            return;
        }
        ((CheckedRowTableModel) table.getModel()).moveRow(srcRow, dstRow);
        table.hoverRow = -1;

        table.onRowMoved(srcRow, dstRow);

        // The moved row ends up one above the drop index when moved downwards.
        if (dstRow > srcRow) {
            --dstRow;
        }
        // E.g. moving row 1 to drop index 4 selects row 3; moving row 4 to drop index 1 selects
        // row 1.
        table.setRowSelectionInterval(dstRow, dstRow);

        // The whole table is repainted because every row between source and target has shifted.
        table.repaint();
    }

    public void clearDropMarker() {
        int hoverRow = table.hoverRow;
        table.hoverRow = -1;

        // A null rectangle skips the repaint.
        Rectangle r = table.getIndicatorRect(hoverRow);
        if (r != null) {
            table.repaint(r);
        }
    }

    public Component getComponent() {
        return table;
    }
}
