package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

/** Provides static utility methods for image generation through Swing APIs. */
public final class GraphicsSupport {
    private static Component component;

    private GraphicsSupport() {
    }

    /** Sets the component used as the source for graphics resources. */
    public static void setComponent(Component c) {
        component = c;
    }

    /** Creates an offscreen image using the configured component. */
    public static Image createImage(int width, int height) {
        return component.createImage(width, height);
    }

    /** Returns font metrics with the requested text antialiasing mode applied. */
    public static FontMetrics getFontMetrics(Font font, boolean textAA) {
        Graphics g = component.getGraphics();
        SwingUtil.setTextAntialiasing((Graphics2D) g, textAA);
        FontMetrics metrics = g.getFontMetrics(font);
        g.dispose();
        return metrics;
    }

    /** Returns a graphics context with the requested text antialiasing mode applied. */
    public static Graphics getGraphics(boolean textAA) {
        Graphics g = component.getGraphics();
        SwingUtil.setTextAntialiasing((Graphics2D) g, textAA);
        return g;
    }
}
