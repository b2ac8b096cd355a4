package solsavo.viewer.text;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
* Listens for changes to the row scroll bar, and updates the table model if
* necessary.
*/
class RowScrollListener implements AdjustmentListener {
    final StringTableView view;

    RowScrollListener(final StringTableView view) {
        this.view = view;
    }

    public void adjustmentValueChanged(final AdjustmentEvent event) {
        int value = event.getValue();

        if (value != view.rowOffset) {
            view.rowOffset = value;
            view.updateRowHeaderWidth();
            view.rowHeaderTable.repaint();
            view.initData.update();
        }
    }
}
