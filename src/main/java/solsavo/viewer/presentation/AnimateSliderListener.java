/*
 * Keeps the animation delay in step with a slider. Each slider change is turned into a delay,
 * which is stored in the view's own settings and in the global settings. The label then shows that
 * delay scaled down by 1000 and cut to one decimal.
 */
package solsavo.viewer.presentation;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AnimateSliderListener implements ChangeListener {
    AnimateSliderListener(PresentationView view, JSlider animateSlider, JLabel animateLabel) {
        owner = view;
        this.animateSlider = animateSlider;
        this.animateLabel = animateLabel;
    }

    public void stateChanged(ChangeEvent e) {
        // Each slider step adds 50, so a slider value of 7 gives a delay of 350.
        int delay = animateSlider.getValue() * 50;
        if (owner.getSettings().animateDelay != delay)
            owner.getSettings().animateDelay = delay;
        // Global settings are written on every event, even when the view's own value already
        // matched.
        owner.getGlobalSettings().animateDelay = delay;
        // Integer division by 100 drops the last two digits before the division by 10.0, so 350
        // shows as 0.3 and 1250 as 1.2, followed by the unit suffix.
        animateLabel.setText(String.valueOf(delay / 100 / 10.0) + unitSuffix);
    }
    final PresentationView owner;
    final JSlider animateSlider;
    final JLabel animateLabel;

    /**
     * A one-character input has its char XORed with 105 here, before decode applies its own key.
     */
    private static char[] toChars(String in) {
        char[] c = in.toCharArray();
        if (c.length == 1)
            c[0] ^= 105;
        return c;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decode(char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] ^= (i % 5 == 0) ? 126 : (i % 5 == 1) ? 36 : (i % 5 == 2) ? 122 : (i % 5 == 3) ? 85 : 105;
        }
        return new String(c).intern();
    }
    private static String unitSuffix = decode(toChars(""));
}
