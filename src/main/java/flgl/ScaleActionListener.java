/*
 * Applies the pressed ScaleButton's rule to the panel's current value, starting from 1 when that
 * value is zero or negative so that multiplying and dividing stay meaningful.
 */
package flgl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Sets the scale of a {@link ScaleControlPanel} from its pressed {@link ScaleButton}. */
class ScaleActionListener implements ActionListener {
    final ScaleControlPanel panel;

    ScaleActionListener(ScaleControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        double scale = panel.getValue();
        panel.setValue(((ScaleButton) e.getSource()).apply(scale > 0 ? scale : 1.0));
    }
}
