/*
 * Keeps the view's zoom level in step with a slider by storing each new value in the view and its
 * settings, showing the scale factor and relaying out.
 */
package solsavo.viewer.presentation;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.NumberLabel;

class ScaleSliderListener implements ChangeListener
{
	final JSlider scaleSlider;
	final NumberLabel scaleLabel;
	final BasicPresentationHashView view;

	ScaleSliderListener(BasicPresentationHashView view, JSlider scaleSlider, NumberLabel scaleLabel)
	{
		this.view = view;
		this.scaleSlider = scaleSlider;
		this.scaleLabel = scaleLabel;
	}

	public void stateChanged(ChangeEvent evt)
	{
		int newZoomLevel = scaleSlider.getValue();
		if (view.zoomLevel == newZoomLevel)
			return;
		view.zoomLevel = newZoomLevel;
		// The factor is 2^((level - 40) / 20): level 40 gives 1.0, 60 gives 2.0 and 20 gives 0.5.
		scaleLabel.setValue(Math.pow(2, (view.zoomLevel - 40) / 20.0));
		view.getSettings().minHeight = view.zoomLevel;
		view.updateLayout(true);
	}
}
