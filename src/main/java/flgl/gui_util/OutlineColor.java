/*
 * Picks black or white to contrast with a background by weighting its red, green and blue into one
 * brightness and splitting at the midpoint.
 */
package flgl.gui_util;

import java.awt.Color;

/** The color that outlines and writes on a given background: black on light, white on dark. */
public class OutlineColor {

    private OutlineColor() {
    }

    public static Color outlineColor(Color background) {
        if (background == null)
            return Color.black;
        // perceived brightness, 0..255
        int y = (background.getRed() * 299 + background.getGreen() * 587 + background.getBlue() * 114) / 1000;
        return y >= 128 ? Color.black : Color.white;
    }
}
