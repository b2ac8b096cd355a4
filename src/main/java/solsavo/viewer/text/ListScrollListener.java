/*
 * Treats the scroll bar value as the list view's top index and asks for a refresh when it changes.
 */
package solsavo.viewer.text;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ListScrollListener implements AdjustmentListener {

  final StringListView view;

  ListScrollListener(StringListView view) {
    this.view = view;
  }

  public void adjustmentValueChanged(AdjustmentEvent e) {
    int index = e.getValue();
    // Events that leave the index unchanged return early, so they don't cause repeated update
    // calls.
    if (index == view.topIndex) {
      return;
    }
    view.topIndex = index;
    view.initData.update();
  }

}
