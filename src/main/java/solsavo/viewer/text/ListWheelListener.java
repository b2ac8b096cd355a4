package solsavo.viewer.text;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class ListWheelListener implements MouseWheelListener {

  final StringListView this$0;

  ListWheelListener(StringListView this$0) {
    this.this$0 = this$0;
  }

  public void mouseWheelMoved(MouseWheelEvent e) {
    int wheelScrollingType = e.getScrollType();
    if (wheelScrollingType == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
      int amount = e.getUnitsToScroll();
      this$0.scrollBar.setValue(this$0.scrollBar.getValue() + amount);
    } else if (wheelScrollingType == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
      int clicks = e.getWheelRotation();
      this$0.scrollBar.setValue(this$0.scrollBar.getValue() + clicks * this$0.scrollBar.getBlockIncrement());
    }
  }

}
