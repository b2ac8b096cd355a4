/*
 * Copies a scrollbar's new value into the view's offset and refreshes the view through
 * initData.update, skipping the refresh when the value is unchanged.
 */
package solsavo.viewer.presentation;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollbarListener implements AdjustmentListener
{
    ScrollbarListener(BasicPresentationHashView view)
    {
        this.view = view;
    }
    
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        int val = e.getValue();
        if (val == view.offset)
            return;
        view.offset = val;
        view.initData.update();
    }
    
    final BasicPresentationHashView view;
}
