package solsavo.viewer.text;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
* Listens for changes to the col scroll bar, and updates the table model if
* necessary.
*/
class ColumnScrollListener implements AdjustmentListener {
    final StringTableView view;

    ColumnScrollListener(final StringTableView view) {
        this.view = view;
    }

    public void adjustmentValueChanged(final AdjustmentEvent event) {
        int value = event.getValue();

        if (value != view.columnOffset) {
            view.columnOffset = value;
            view.updateColumnHeaders();
            view.initData.update();
        }
    }
}
