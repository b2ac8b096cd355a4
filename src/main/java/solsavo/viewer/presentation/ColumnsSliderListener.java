/*
 * Applies the columns slider to a presentation view. A changed value is stored in the view's
 * settings, shown on the label in tenths, and triggers reconfiguration.
 */
package solsavo.viewer.presentation;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.NumberLabel;

class ColumnsSliderListener implements ChangeListener {
	final JSlider columnsSlider;
	final NumberLabel widthLabel;
	final PresentationView view;
	
	ColumnsSliderListener(
			 PresentationView presentationview, JSlider jslider,
			NumberLabel numberlabel) {
        view = presentationview;
        columnsSlider = jslider;
        widthLabel = numberlabel;
    }

    public void stateChanged(ChangeEvent changeevent) {
        int i = columnsSlider.getValue();
        if(view.getSettings().elementChars != i)
        {
            view.getSettings().elementChars = i;
            // A slider value of 35, for example, displays as 3.5.
            widthLabel.setValue((double)i / 10D);
            view.configure();
        }
        // The global setting is written on every event, even when the view's own value did not
        // change.
        view.getGlobalSettings().elementChars = i;
    }

}
