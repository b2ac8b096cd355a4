/*
 * Scrollbar listener that records the new scroll value on the grid window and repaints the grid.
 */
package unnamed;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollListener implements AdjustmentListener {

    final DataGridWindow owner;

    ScrollListener(DataGridWindow owner) {
        this.owner = owner;
    }

    public void adjustmentValueChanged(AdjustmentEvent event) {
        owner.pageSize = event.getValue();
        // In follow mode the top row is reset to the visible start before each repaint.
        if (owner.followEnabled)
            owner.topRow = owner.visibleStart;
        owner.gridView.repaint();
    }

}
