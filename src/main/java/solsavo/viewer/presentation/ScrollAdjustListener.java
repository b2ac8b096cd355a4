/*
 * Keeps the list view's offset in step with its scroll bar and refreshes the view's data when the
 * offset changes.
 */
package solsavo.viewer.presentation;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollAdjustListener implements AdjustmentListener {
  final BasicPresentationListView view;

  ScrollAdjustListener(BasicPresentationListView paramBasicPresentationListView) {
    this.view = paramBasicPresentationListView;
  }

  public void adjustmentValueChanged(AdjustmentEvent paramAdjustmentEvent) {
    int i = paramAdjustmentEvent.getValue();

    // A value equal to the current offset is ignored, so repeated events cause no refresh.
    if (i == this.view.offset)
      return;
    // offset is stored before update so the refresh reads the new position.
    this.view.offset = i;

    this.view.initData.update();
  }
}
