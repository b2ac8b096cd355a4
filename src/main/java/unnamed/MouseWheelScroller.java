package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class MouseWheelScroller
    implements MouseWheelListener
{

    public void mouseWheelMoved(MouseWheelEvent mousewheelevent)
    {
        int l = 0;
        switch(mousewheelevent.getScrollType())
        {
        default:
            return;

        case 0:
            int k = mousewheelevent.getUnitsToScroll();
            k += barChartCanvas.gridWindow.topRow;
            l = k;
            break;

        case 1:
            int i = mousewheelevent.getWheelRotation();
            if(barChartCanvas.gridWindow.visibleRows >= 2)
                i *= barChartCanvas.gridWindow.visibleRows - 1;
            i += barChartCanvas.gridWindow.topRow;
            l = i;
            break;
        }
        if(l < 0)
            l = 0;
        if(l > barChartCanvas.gridWindow.values.length - barChartCanvas.gridWindow.visibleRows)
            l = barChartCanvas.gridWindow.values.length - barChartCanvas.gridWindow.visibleRows;
        if(l == barChartCanvas.gridWindow.topRow)
        {
            return;
        } else
        {
            barChartCanvas.gridWindow.topRow = l;
            if(barChartCanvas.gridWindow.followEnabled)
            {
                barChartCanvas.gridWindow.parent.selectEntry(barChartCanvas.gridWindow.data.entries[barChartCanvas.gridWindow.topRow], false);
                barChartCanvas.gridWindow.computeVisibleIndices(barChartCanvas.gridWindow.parent.getViewStart(), barChartCanvas.gridWindow.parent.getViewEnd());
            }
            barChartCanvas.gridWindow.gridView.repaint();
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
