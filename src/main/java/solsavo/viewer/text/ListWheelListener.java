/*
 * Turns mouse wheel motion into moves of the list view's scroll bar.
 */
package solsavo.viewer.text;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class ListWheelListener implements MouseWheelListener {

  final StringListView view;

  ListWheelListener(StringListView view) {
    this.view = view;
  }

  public void mouseWheelMoved(MouseWheelEvent e) {
    int wheelScrollingType = e.getScrollType();
    if (wheelScrollingType == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
      // The unit count already combines rotation and scroll amount and is signed, so wheel
      // direction carries through; the scroll bar model clamps the new value to its range.
      int amount = e.getUnitsToScroll();
      view.scrollBar.setValue(view.scrollBar.getValue() + amount);
    } else if (wheelScrollingType == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
      int clicks = e.getWheelRotation();
      // In block mode each click moves one block increment, so 2 clicks with an increment of 9
      // move 18.
      view.scrollBar.setValue(view.scrollBar.getValue() + clicks * view.scrollBar.getBlockIncrement());
    }
  }

}
