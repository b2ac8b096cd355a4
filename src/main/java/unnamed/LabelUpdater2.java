/*
 * Shows an editor's current value in a label on every change, either as its plain text or, when
 * scaled, as an integer read in tenths.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LabelUpdater2 implements ChangeListener {
    private JLabel label;
    private boolean scaled;

    /**
     * Defaults to unscaled display.
     */
    public LabelUpdater2(JLabel label) {
        this(label, false);
    }

    public LabelUpdater2(JLabel label, boolean scaled) {
        this.label = label;
        this.scaled = scaled;
    }

    /**
     * updates the state of the Label indicating the position of the slider.
     */
    public void stateChanged(ChangeEvent evt) {
        if (!scaled) {
            label.setText(
                ((ValueEditor)evt.getSource()).getValue3().toString());
        } else {
            // Scaled mode reads the Integer as tenths: 37 shows 3.7, and 5 shows .5 because a zero
            // whole part is left out.
            int value = ((Integer) (
                (ValueEditor)evt.getSource()).getValue3()).intValue();
            int tenth = value % 10;
            int whole = value / 10;
            String s = "";
            if (whole > 0) {
                s = s + String.valueOf(whole);
            }
            s = s + "." + String.valueOf(tenth);
            label.setText(s);
        }
    }
}
