/*
 * Keeps a data grid window's top row in step with its scrollbar and repaints the grid.
 */
package unnamed;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollValueListener implements AdjustmentListener
{
    // The top-level container
    final DataGridWindow window;

    /**
     * Constructor saves the top-level container
     * @param window
     */
    ScrollValueListener(DataGridWindow window)
    {
        this.window = window;
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent evt)
    {
        // Returns early when the value already equals topRow, so repeated events cause no repaint.
        if(window.topRow == evt.getValue()) return;     // No change
        window.topRow = evt.getValue();
        if(window.followEnabled)
        {
            // With following on, the parent marks the line stored in startIndex for the new top
            // row, and the visible indices are recomputed from the editor's row and column.
            window.parent.setLineMarked(window.data.startIndex[window.topRow], false);
            window.computeVisibleIndices(window.parent.getEditorRow(),window.parent.getEditorColumn());
        }
        window.gridView.repaint();
    }
}
