/*
 * Applies scale slider changes. The raw slider value is stored as the view's scale and in the
 * global settings. The label shows the matching zoom factor.
 */
package solsavo.viewer.presentation;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.NumberLabel;

class ScaleSliderListener2 implements ChangeListener {
    ScaleSliderListener2(PresentationView view, JSlider scaleSlider, NumberLabel scaleLabel) {
        owner = view;
        this.scaleSlider = scaleSlider;
        this.scaleLabel = scaleLabel;
    }

    public void stateChanged(ChangeEvent e) {
        int scale = scaleSlider.getValue();
        // Only a real change updates the label and reconfigures the view, so a repeated value
        // costs nothing.
        if (owner.getSettings().fscale != scale) {
            owner.getSettings().fscale = scale;
            // The factor is 2 raised to (scale minus 40) divided by 20: 40 gives 1.0, 60 gives 2.0
            // and 20 gives 0.5.
            scaleLabel.setValue(Math.pow(2, (scale - 40) / 20.0));
            owner.configure();
        }
        // The global scale is written on every event.
        owner.getGlobalSettings().fscale = scale;
    }
    final PresentationView owner;
    final JSlider scaleSlider;
    final NumberLabel scaleLabel;
}
