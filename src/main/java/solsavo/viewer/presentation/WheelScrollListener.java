/*
 * Turns mouse-wheel motion into moves of the view's scrollbar. Unit scrolls add getUnitsToScroll;
 * block scrolls add the wheel rotation times the block increment.
 */
package solsavo.viewer.presentation;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class WheelScrollListener implements MouseWheelListener
{
    WheelScrollListener(BasicPresentationHashView view)
    {
        this.view = view;
    }
    
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        int type = e.getScrollType();
        if (type == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
            int units = e.getUnitsToScroll();
            view.scrollBar.setValue(view.scrollBar.getValue() +
                units);
        }
        else if (type == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
            // Example: a rotation of -2 with a block increment of 10 moves the value back by 20.
            int clicks = e.getWheelRotation();
            view.scrollBar.setValue(view.scrollBar.getValue() +
                clicks * view.scrollBar.getBlockIncrement());
        }
    }
    
    final BasicPresentationHashView view;
}
