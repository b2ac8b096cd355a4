package solsavo.viewer.text;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
* This is the {@code TableCellRenderer} for the {@code JTable} that displays
* row headers for the main table.
*/
class RowHeaderRenderer implements TableCellRenderer {
    final StringTableView view;

    RowHeaderRenderer(final StringTableView view) {
        this.view = view;
    }

    public Component getTableCellRendererComponent(
        final JTable table, final Object value,
        final boolean isSelected, final boolean hasFocus,
        final int row, final int column) {

        String valueStr = String.valueOf(view.rowOffset + row);
        if (view.rowOffset + row >= view.totalRows) {
            valueStr = "";
        }

        // Grab the view's header renderer and use it to render the text.
        return table.getTableHeader().getDefaultRenderer()
            .getTableCellRendererComponent(table, valueStr, false,
	            false, row, column);
    }
}
