package solsavo.viewer.text;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ListScrollListener implements AdjustmentListener {

  final StringListView this$0;

  ListScrollListener(StringListView this$0) {
    this.this$0 = this$0;
  }

  public void adjustmentValueChanged(AdjustmentEvent e) {
    int index = e.getValue();
    if (index == this$0.topIndex) {
      return;
    }
    this$0.topIndex = index;
    this$0.initData.update();
  }

}
