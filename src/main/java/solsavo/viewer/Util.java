/*
 * Static viewer helpers: one hides a split pane's second side, and one fits a string into a pixel
 * width.
 */
package solsavo.viewer;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

import javax.swing.JSplitPane;

/**
 * Small helpers for viewers.
 */
public class Util {
    private Util() {
    }

    /**
     * Moves the divider of a split pane to its largest location, so that the
     * second component is hidden.
     */
    public static void splitPaneToMax(JSplitPane split) {
        split.setDividerLocation(split.getMaximumDividerLocation());
    }

    /**
     * Shortens text, ending it with "...", so that it fits the given width
     * when drawn with the graphics' font.
     */
    public static String chopText(String text, Graphics2D g, int width) {
        FontMetrics fm = g.getFontMetrics();
        if (fm.getStringBounds(text, g).getWidth() <= width)
            return text;
        String dots = "...";
        // Tries ever shorter prefixes plus the dots and returns the first that fits, which is the
        // longest; each try measures the string again, so a long text costs one measurement per
        // dropped character.
        for (int len = text.length() - 1; len > 0; len--) {
            String s = text.substring(0, len) + dots;
            if (fm.getStringBounds(s, g).getWidth() <= width)
                return s;
        }
        // When not even one character plus the dots fits, the dots alone are tried, then the empty
        // string.
        return fm.getStringBounds(dots, g).getWidth() <= width ? dots : "";
    }
}
