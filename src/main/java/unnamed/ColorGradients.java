package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;

/**
 * Utility methods for handling paint gradiation.
 */
public final class ColorGradients {

    // Default shadow depth
    private static final double SHADOW_DEPTH = 50.0;
    // Angle of the light source, in radians
    private static final double LIGHT_SOURCE_SKY_ANGLE = 1.0;

    // Current depth for shadow scaling
    private static double depth = SHADOW_DEPTH;

    // Cosine of the sky angle for shadow calculation
    private static double cosSkyAngle = Math.cos(LIGHT_SOURCE_SKY_ANGLE);

    // Sine of the sky angle for shadow calculation
    private static double sinSkyAngle = Math.sin(LIGHT_SOURCE_SKY_ANGLE);

    // Tangent of the sky angle for shadow calculation
    private static double tanSkyAngle = Math.tan(LIGHT_SOURCE_SKY_ANGLE);

    private ColorGradients() {
    }

    /**
     * Attempts to find an appropriate color in the middle of a gradient
     * between two given colors.
     * Will use the preferred color, or else the backup color, if it's
     * different enough from both other colors.
     */
    public static Color blendColors(Color end1, Color end2,
                                    Color preferred, Color backup) {
        if (colorDistance(preferred, end1) > 0.3 &&
                colorDistance(preferred, end2) > 0.3) {
            return preferred;
        }
        if (colorDistance(backup, end1) > 0.3 &&
                colorDistance(backup, end2) > 0.3) {
            return backup;
        }

        // Otherwise, blend the ugly thing
        float[] hsb1 = Color.RGBtoHSB(end1.getRed(),
                end1.getGreen(),
                end1.getBlue(),
                null);
        float[] hsb2 = Color.RGBtoHSB(end2.getRed(),
                end2.getGreen(),
                end2.getBlue(),
                null);
        hsb1[0] = blendComponent(hsb1[0], hsb2[0], true);
        hsb1[1] = blendComponent(hsb1[1], hsb2[1], false);
        hsb1[2] = blendComponent(hsb1[2], hsb2[2], false);
        return Color.getHSBColor(hsb1[0], hsb1[1], hsb1[2]);
    }

    /**
     * Returns the distance between two color coordinates.
     */
    private static double colorDistance(Color c1, Color c2) {
        double dRed = (c1.getRed() - c2.getRed()) / 255d;
        double dGreen = (c1.getGreen() - c2.getGreen()) / 255d;
        double dBlue = (c1.getBlue() - c2.getBlue()) / 255d;
        double meanSquare = (dRed * dRed + dGreen * dGreen + dBlue * dBlue) / 3d;
        return Math.sqrt(meanSquare);
    }

    /**
     * Blends two color components.
     */
    private static float blendComponent(float h1,
                                        float h2,
                                        boolean hue) {
        float n1 = h1;
        float n2 = h2;
        if (n1 > n2) {
            float n = n1;
            n1 = n2;
            n2 = n;
        }
        if (hue) {
            if (n2 - n1 >= 0.5F) {
                return (n1 + n2) / 2f;
            } else {
                return (0.5F + (n1 + n2) / 2f) % 1f;
            }
        } else {
            if (n1 >= 1 - n2 && n1 >= 2 * (n2 - n1)) {
                return 0f;
            } else if (1 - n2 >= n1 && 1 - n2 >= 2 * (n2 - n1)) {
                return 1f;
            }
        }
        return (n1 + n2) / 2f;
    }

    /**
     * Sets the depth for shadows.
     */
    public static void setDepth(double value) {
        depth = value;
    }

    /**
     * Returns the depth for shadows.
     */
    public static double getDepth() {
        return depth;
    }

    /**
     * Creates a shadow paint for the specified bounds, using the given color.
     * Uses the current depth.
     */
    public static Paint createShadowPaint(Color color,
                                          int x, int y,
                                          int width, int height) {
        return createShadowPaint(color, x, y, width, height,
                ColorGradients.depth);
    }

    /**
     * Creates a new Paint for shadows with the given color.
     *
     * @param color     the color to use
     * @param x         the starting x location
     * @param y         the starting y location
     * @param width     the width of the object to cast the shadow
     * @param height    the height of the object to cast the shadow
     * @param depth     0.01 or less to turn the shadow off,
     *                  higher numbers for a shorter gradient
     */
    public static Paint createShadowPaint(Color color,
                                          int x, int y,
                                          int width, int height,
                                          double depth) {
        if (depth <= 0.01) {
            return color;
        }

        // Compute the shadow vector
        double vectorLen = (width / cosSkyAngle) +
                ((height - width * tanSkyAngle) * sinSkyAngle);
        double dx = vectorLen * cosSkyAngle;
        double dy = vectorLen * sinSkyAngle;

        // Scale the depth using the color/brightness
        double r = 1.0 + (0.3 * color.getRed() / 255.0 +
                0.59 * color.getGreen() / 255.0 +
                0.11 * color.getBlue() / 255.0);
        double scalar = 100d / depth;

        // Compute a good length for the gradient
        double toX = x + dx * 2 * scalar * r;
        double toY = y + dy * 1 * scalar * r;
        return new GradientPaint((int) (x + dx / 4),
                (int) (y + dy / 4),
                color,
                (int) toX,
                (int) toY,
                Color.black);
    }

    /**
     * Creates a new color from this one with its alpha value added once
     * more to the packed RGB value.
     */
    public static Color toAlphaColor(Color color) {
        int a = color.getAlpha();
        int rgb = (a << 24) + color.getRGB();
        return new Color(rgb, a < 0xFF);
    }
}
