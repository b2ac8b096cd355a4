/*
 * Turns mouse-wheel events into moves of the list view's scroll bar, so wheeling over the view
 * scrolls it.
 */
package solsavo.viewer.presentation;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class ListWheelHandler implements MouseWheelListener {
  final BasicPresentationListView view;

  ListWheelHandler(BasicPresentationListView paramBasicPresentationListView) {
    this.view = paramBasicPresentationListView;
  }

  public void mouseWheelMoved(MouseWheelEvent paramMouseWheelEvent) {
    switch (paramMouseWheelEvent.getScrollType()) {
      // Type 0 is MouseWheelEvent.WHEEL_UNIT_SCROLL: the bar moves by getUnitsToScroll, so 3 units
      // from 10 gives 13.
      case 0:
        int j = paramMouseWheelEvent.getUnitsToScroll();
        ListWheelHandler.this.view.scrollBar.setValue(ListWheelHandler.this.view.scrollBar.getValue() + j);
        break;
      // Type 1 is WHEEL_BLOCK_SCROLL: each notch moves one block increment, so two notches with
      // increment 20 add 40.
      case 1:
        int i = paramMouseWheelEvent.getWheelRotation();
        ListWheelHandler.this.view.scrollBar.setValue(ListWheelHandler.this.view.scrollBar.getValue() + ListWheelHandler.this.view.scrollBar.getBlockIncrement() * i);
    }
  }
}
