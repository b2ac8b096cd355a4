package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * A label whose foreground color is blended from its UI foreground and
 * background using two given colors.
 */
public class BlendedLabel extends JLabel {

    private Color startColor;
    private Color endColor;
    private Color blendedColor;

    /**
     * Constructs a new blended label.
     *
     * @param text the label text
     * @param bg the first blend color
     * @param fg the second blend color
     */
    public BlendedLabel(String text, Color bg, Color fg) {
        super(text);
        startColor = bg;
        endColor = fg;
    }

    /** {@inheritDoc} */
    @Override
    public void updateUI() {
        super.updateUI();

        // invalidate any previous UI blending
        blendedColor = null;
    }

    @Override
    public Color getForeground() {
        if (blendedColor == null) {
            // first time accessing color after a new UI: blend colors
            final Color source = super.getForeground();
            final Color face = getBackground();

            if (source == null || face == null) {
                // cannot perform blending
                return source;
            }

            blendedColor = ColorGradients.blendColors(source, face,
                startColor, endColor);
        }

        return blendedColor;
    }
}
