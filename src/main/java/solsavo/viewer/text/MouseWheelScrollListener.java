/*
 * Turns mouse wheel motion into new values for the table view's vertical scroll bar, stepping by
 * lines for unit scrolls or by the bar's block increment for block scrolls.
 */
package solsavo.viewer.text;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
* Listens for mouse wheel rotations and updates the row scroll bar.
*/
class MouseWheelScrollListener implements MouseWheelListener {

    final StringTableView view;

    MouseWheelScrollListener(final StringTableView view) {
        this.view = view;
    }

    public void mouseWheelMoved(final MouseWheelEvent event) {
        if (event.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
            // The units to scroll already combine rotation and scroll amount, so one notch down at
            // three lines per notch adds 3.
            int lines = event.getUnitsToScroll();
            view.verticalScrollBar.setValue(
                view.verticalScrollBar.getValue() + lines);
        } else if (event.getScrollType() == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
            // Two notches up with a block increment of 20 subtracts 40; the scroll bar's model
            // clamps any result outside its range.
            int blocks = event.getWheelRotation();
            view.verticalScrollBar.setValue(
                view.verticalScrollBar.getValue() + (blocks *
                view.verticalScrollBar.getBlockIncrement()));
        }
    }
}
