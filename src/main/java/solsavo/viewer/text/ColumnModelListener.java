/*
 * Forwards column model events to the owning StringTableView. Adding or removing a column rebuilds
 * the headers through updateColumnHeaders, and a column selection change calls selectionChanged;
 * moves and margin changes do nothing.
 */
package solsavo.viewer.text;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
* Listens to the table's columns: a new column gets its header, a change of
* the selected column is passed on like a change of the selected row.
*/
class ColumnModelListener implements TableColumnModelListener {
    final StringTableView view;

    ColumnModelListener(final StringTableView view) {
        this.view = view;
    }

    public void columnAdded(final TableColumnModelEvent event) {
        // This runs once per added column, so adding several columns rebuilds the headers several
        // times.
        view.updateColumnHeaders();
    }

    public void columnRemoved(final TableColumnModelEvent event) {
        view.updateColumnHeaders();
    }

    public void columnMoved(final TableColumnModelEvent event) {
        // columns are not reordered by the view
    }

    public void columnMarginChanged(final ChangeEvent event) {
        // widths are handled by the table itself
    }

    public void columnSelectionChanged(final ListSelectionEvent event) {
        view.selectionChanged();
    }
}
