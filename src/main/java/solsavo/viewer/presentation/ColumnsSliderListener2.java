/*
 * Keeps a BasicPresentationHashView's element width in step with a slider by storing each new
 * value in the view and its settings, showing it divided by ten and relaying out.
 */
package solsavo.viewer.presentation;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.NumberLabel;

class ColumnsSliderListener2 implements ChangeListener
{
	final JSlider columnsSlider;
	final NumberLabel widthLabel;
	final BasicPresentationHashView view;

	ColumnsSliderListener2(BasicPresentationHashView view, JSlider columnsSlider, NumberLabel widthLabel)
	{
		this.view = view;
		this.columnsSlider = columnsSlider;
		this.widthLabel = widthLabel;
	}

	public void stateChanged(ChangeEvent evt)
	{
		int newWidth = columnsSlider.getValue();
		// An unchanged value returns early, so repeated events cause no relayout.
		if (view.elementWidth == newWidth)
			return;
		view.elementWidth = newWidth;
		widthLabel.setValue(view.elementWidth / 10.0);
		view.getSettings().minWidth = view.elementWidth;
		view.updateLayout(true);
	}
}
