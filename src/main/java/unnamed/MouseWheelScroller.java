/*
 * Mouse-wheel handler that scrolls the bar chart canvas's grid by moving its top row. The new row
 * is clamped to the valid range, and the grid repaints only when the row actually changes. When
 * follow mode is on, it also marks the line that starts the new top row and recomputes the visible
 * indices from the editor caret.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class MouseWheelScroller
    implements MouseWheelListener
{

    public void mouseWheelMoved(MouseWheelEvent mousewheelevent)
    {
        int l = 0;
        // Type 0 is unit scrolling and type 1 is block scrolling; a block notch moves visibleRows
        // - 1 rows when at least two rows show.
        switch(mousewheelevent.getScrollType())
        {
        default:
            return;

        case 0:
            int k = mousewheelevent.getUnitsToScroll();
            k += barChartCanvas.grid.topRow;
            l = k;
            break;

        case 1:
            int i = mousewheelevent.getWheelRotation();
            if(barChartCanvas.grid.visibleRows >= 2)
                i *= barChartCanvas.grid.visibleRows - 1;
            i += barChartCanvas.grid.topRow;
            l = i;
            break;
        }
        // The upper bound is applied first, then the lower: with 10 values and 4 visible rows, a
        // target of 8 becomes 6. With fewer values than rows, the target ends at 0.
        if(l > barChartCanvas.grid.values.length - barChartCanvas.grid.visibleRows)
            l = barChartCanvas.grid.values.length - barChartCanvas.grid.visibleRows;
        if(l < 0)
            l = 0;
        if(l == barChartCanvas.grid.topRow)
        {
            return;
        } else
        {
            barChartCanvas.grid.topRow = l;
            if(barChartCanvas.grid.followEnabled)
            {
                barChartCanvas.grid.parent.setLineMarked(barChartCanvas.grid.data.startIndex[barChartCanvas.grid.topRow], false);
                barChartCanvas.grid.computeVisibleIndices(barChartCanvas.grid.parent.getEditorRow(), barChartCanvas.grid.parent.getEditorColumn());
            }
            barChartCanvas.grid.gridView.repaint();
            return;
        }
    }

    MouseWheelScroller(BarChartCanvas chartcanvas, DataGridWindow gridwindow)
    {
        barChartCanvas = chartcanvas;
        gridWindow = gridwindow;
    }

    final BarChartCanvas barChartCanvas;
    final DataGridWindow gridWindow;
}
