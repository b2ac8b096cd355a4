/*
 * Turns one button press into a new scale, worked out from the button's value.
 */
package flgl;

import javax.swing.JButton;

/**
 * A button of a {@link ScaleControlPanel}. Its value multiplies the scale, a
 * negative value divides it, and a value above 1000 sets it to value - 1000.
 */
class ScaleButton extends JButton {
    final double value;

    ScaleButton(String text, double value) {
        super(text);
        this.value = value;
    }

    /** The scale after pressing this button at <var>scale</var>. */
    double apply(double scale) {
        // Examples: value 1100 sets 100, -2 halves the scale and 2 doubles it; 1000 itself still
        // multiplies.
        if (value > 1000)
            return value - 1000;
        if (value < 0)
            return scale / -value;
        return scale * value;
    }
}
