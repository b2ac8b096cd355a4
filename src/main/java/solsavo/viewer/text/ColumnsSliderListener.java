package solsavo.viewer.text;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
* Listens for changes to the "Columns" slider control in order to add or remove
* columns from the table.
*/
class ColumnsSliderListener implements ChangeListener {
    final JSlider columnsSlider;
    final StringTableView view;

    ColumnsSliderListener(final StringTableView view,
            final JSlider columnsSlider) {
        this.view = view;
        this.columnsSlider = columnsSlider;
    }

    public void stateChanged(final ChangeEvent event) {
        int oldValue = view.visibleColumns;
        view.visibleColumns = columnsSlider.getValue();
        view.tableModel.setColumnCount(view.visibleColumns);
        view.updateColumnHeaders();
        // If the old value was less than the new value for visible columns, we
        // must update the newly available columns
        if (oldValue < view.visibleColumns) {
            view.initData.update();
        }
    }
}
