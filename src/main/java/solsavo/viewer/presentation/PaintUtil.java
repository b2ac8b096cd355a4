package solsavo.viewer.presentation;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

/**
 * Utility methods for painting thick rectangles, outlines, lines, arrows
 * and centered text.
 */
public class PaintUtil {

    private static String[] encodedStrings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    
    /**
     * Paints a rectangle.
     *
     * @param g     Graphics to draw to.
     * @param rect  Rectangle to paint.
     * @param thick Thickness of the painted border.
     */
    public static void drawRect(Graphics g, Rectangle rect, int thick) {
        drawRect(g, rect.x, rect.y, rect.width, rect.height, thick);
    }


    /**
     * Paints a rectangle.
     *
     * @param g      Graphics to draw to.
     * @param x      Left.
     * @param y      Top.
     * @param width  Width of rectangle to paint.
     * @param height Height of rectangle to paint.
     * @param thick  Thickness of the painted border.
     */
    public static void drawRect(Graphics g, int x, int y, int width, int height, int thick) {
        g.fillRect(x, y, thick, height);                                   // left edge
        g.fillRect(x + thick, y, width - thick - thick, thick);            // top middle
        g.fillRect(x + thick, y + height - thick, width - thick - thick, thick); // bottom middle
        g.fillRect(x + width - thick, y, thick, height);                   // right edge
    }


    /**
     * Paints a rectangular outline (i.e., just a frame).
     *
     * @param g      Graphics to draw to.
     * @param rect   Rectangle of the outline to paint.
     * @param offset Inset of the inner rectangle.
     * @param thick  Thickness of the drawn lines.
     */
    public static void outlineRect(Graphics g, Rectangle rect, int offset, int thick) {
        outlineRect(g, rect.x, rect.y, rect.width, rect.height, offset, thick);
    }

    /**
     * Paints a rectangular outline (i.e., just a frame).
     *
     * @param g      Graphics to draw to.
     * @param x      Left.
     * @param y      Top.
     * @param width  Width of outlined rectangle to paint.
     * @param height Height of outlined rectangle to paint.
     * @param offset Inset of the inner rectangle.
     * @param thick  Thickness of the drawn lines.
     */
    public static void outlineRect(Graphics g, int x, int y, int width, int height, int offset, int thick) {
        drawRect(g, x - thick, y - thick, width + thick + thick, height + thick + thick, thick);    // border (outer)
        drawRect(g, x + offset, y + offset, width - offset - offset, height - offset - offset, thick); // border (inner)
    }

    /**
     * Paints an elliptical outline (i.e., just a ring).
     *
     * @param g2      Graphics2D to draw to.
     * @param ellipse Bounds of the ellipse to outline.
     * @param offset  Offset between the two ellipses painted.
     * @param thick   Thickness of the drawn lines.
     */
    public static void outlineEllipse(Graphics2D g2, RectangularShape ellipse, int offset, int thick) {
        outlineEllipse(g2, ellipse.getX(), ellipse.getY(), ellipse.getWidth(), ellipse.getHeight(), offset, thick);
    }

    /**
     * Paints an elliptical outline (i.e., just a ring).
     *
     * @param g2     Graphics2D to draw to.
     * @param x      Left.
     * @param y      Top.
     * @param width  Width of outlined ellipse to paint.
     * @param height Height of outlined ellipse to paint.
     * @param offset Space between the two ellipses painted.
     * @param thick  Thickness of the drawn lines.
     */
    public static void outlineEllipse(Graphics2D g2, double x, double y, double width, double height, int offset, int thick) {

        final double fudge = (offset + (thick * 0.75));

        Stroke copyStroke = g2.getStroke();

        g2.setStroke(new BasicStroke(thick));

        g2.draw(new Ellipse2D.Double(x - (fudge / 2), y - (fudge / 2), width + fudge, height + fudge));
        g2.draw(new Ellipse2D.Double(x + (fudge / 2), y + (fudge / 2), width - fudge, height - fudge));

        g2.setStroke(copyStroke);
    }

    public static void drawVertLine(Graphics2D g2, double x, double y1, double y2, int thick) {
        final double half = (thick / 2.0);
        g2.fill(new Rectangle2D.Double(x - half, Math.min(y1, y2), thick, Math.abs(y2 - y1)));
    }

    public static void drawVertArrow(Graphics2D g2, double x, double y1, double y2, int thick) {

        final double arrowLen = thick * 5 / 2.0; // measured from the vertex to the mid-point between the two base points.
        final double arrowWid = 2.0 * arrowLen / 3.0; // measured horizontally (measured symmetrically from the middle).
        final double halfPixel = 0.5 * (thick % 2); // half-pixel adjustment for odd thicknesses.

        Rectangle2D.Double vline;
        GeneralPath head = new GeneralPath();

        if (y1 < y2) {  // pointing downwards in the graphics coordinate system.
            double vBot = y2 - arrowLen + halfPixel;
            vline = new Rectangle2D.Double(x - ((float) thick) / 2, y1, thick, vBot - y1);
            head.moveTo((float) x, (float) (y2 + halfPixel));
            head.lineTo((float) (x - arrowWid), (float) vBot); // left
            head.lineTo((float) (x + arrowWid), (float) vBot); // right
        } else {        // pointing upwards ...
            double vTop = y2 + arrowLen - halfPixel;
            vline = new Rectangle2D.Double(x - ((float) thick) / 2, vTop, thick, y1 - vTop);
            head.moveTo((float) x, (float) (y2 - halfPixel));
            head.lineTo((float) (x - arrowWid), (float) vTop); // left
            head.lineTo((float) (x + arrowWid), (float) vTop); // right
        }

        g2.fill(vline);
        head.closePath();
        g2.fill(head);
    }

    public static void drawHorzLine(Graphics2D g2, double y, double x1, double x2, int thick) {
        final double half = (thick / 2.0);
        g2.fill(new Rectangle2D.Double(Math.min(x1, x2), y - half, Math.abs(x2 - x1), thick));
    }

    public static void drawHorzArrow(Graphics2D g2, double y, double x1, double x2, int thick) {

        final double arrowLen = thick * 5 / 2.0; // measured from the vertex to the middle of the base of the arrow head.
        final double arrowWid = 2.0 * arrowLen / 3.0; // measured vertically.
        final double halfPixel = 0.5 * (thick % 2); // half-pixel adjustment for odd thicknesses.

        Rectangle2D.Double hline;
        GeneralPath head = new GeneralPath();

        if (x1 < x2) {  // pointing rightwards in the graphics coordinate system.
            double hRight = x2 - arrowLen + halfPixel;
            hline = new Rectangle2D.Double(x1, y - ((float) thick) / 2, hRight - x1, thick);
            head.moveTo((float) (x2 + halfPixel), (float) y);
            head.lineTo((float) hRight, (float) (y - arrowWid)); // top
            head.lineTo((float) hRight, (float) (y + arrowWid)); // bottom
        } else {        // pointing leftwards ...
            double hLeft = x2 + arrowLen - halfPixel;
            hline = new Rectangle2D.Double(hLeft, y - ((float) thick) / 2, x1 - hLeft, thick);
            head.moveTo((float) (x2 - halfPixel), (float) y);
            head.lineTo((float) hLeft, (float) (y - arrowWid)); // top
            head.lineTo((float) hLeft, (float) (y + arrowWid)); // bottom
        }

        g2.fill(hline);
        head.closePath();
        g2.fill(head);
    }

    /**
     * Paints an arrow.
     *
     * @param g2    Graphics2D to draw to.
     * @param x1    Start point.
     * @param y1    Start point.
     * @param x2    Vertex (tip) point.
     * @param y2    Vertex (tip) point.
     * @param thick Thickness of the arrow's shaft.
     */
    public static void drawArrow(Graphics2D g2, double x1, double y1, double x2, double y2, final int thick) {

        if (y1 == y2) {        // special case.
            drawHorzArrow(g2, y1, x1, x2, thick);
            return;
        }
        if (x1 == x2) {        // special case.
            drawVertArrow(g2, x1, y1, y2, thick);
            return;
        }

        final double arrowLen = thick * 5 / 2.0; // measured from the vertex to the mid-point of the base of the head.
        final double arrowWid = 2.0 * arrowLen / 3.0; // half-width of the head.

        double high = arrowWid / (thick / 2.0); // ratio of the head's half-width to the shaft's half-width.

        // if the arrow is shorter than its head, move the start point back:
        double adjy21 = y2 - y1;
        double adjx21 = x2 - x1;
        double length21 = Math.sqrt((adjx21 * adjx21) + (adjy21 * adjy21));
        if (length21 <= arrowLen) {
            if (length21 == 0.0) {
                x1 = x2 - arrowLen;
            } else {
                double scale = arrowLen / length21;
                x1 = x2 - adjx21 * scale;
                y1 = y2 - adjy21 * scale;
            }
            adjy21 = y2 - y1;
            adjx21 = x2 - x1;
            length21 = arrowLen;
        }

        GeneralPath path = new GeneralPath();

        // offsets perpendicular to the arrow, half the shaft thickness long:
        final double perpX = (float) (adjy21 * thick / 2.0 / length21);
        final double perpY = (float) (adjx21 * thick / 2.0 / length21);

        path.moveTo((float) (x1 - perpX), (float) (y1 + perpY));
        path.lineTo((float) (x1 + perpX), (float) (y1 - perpY));

        // middle of the base of the arrow head:
        final double baseX = x1 + adjx21 * (length21 - arrowLen) / length21;
        final double baseY = y1 + adjy21 * (length21 - arrowLen) / length21;

        path.lineTo((float) (baseX + perpX), (float) (baseY - perpY));
        path.lineTo((float) (baseX + perpX * high), (float) (baseY - perpY * high));
        path.lineTo((float) x2, (float) y2);
        path.lineTo((float) (baseX - perpX * high), (float) (baseY + perpY * high));
        path.lineTo((float) (baseX - perpX), (float) (baseY + perpY));
        path.closePath();

        g2.fill(path);
    }

    /**
     * Paints text centered in the specified rectangle.
     *
     * @param text Text to paint.
     * @param g2   Graphics2D to draw to.
     * @param r    Rectangle to center text in.
     */
    public static void drawCenteredText(String text, Graphics2D g2, Rectangle r) {

        Rectangle2D bounds = g2.getFontMetrics().getStringBounds(text, g2);
        int height = (int) (bounds.getHeight() / 2.0 + bounds.getY());

        g2.drawString(text, r.x + (r.width - (int) bounds.getWidth()) / 2, r.y + r.height / 2 - height);
    }

    /**
     * Paints text centered horizontally in the specified rectangle, but at a
     * specified vertical position.
     *
     * @param text   Text to paint.
     * @param g2     Graphics2D to draw to.
     * @param r      Rectangle to center text horizontally in.
     * @param vertPt Y pt at which text baseline will be placed.
     */
    public static void drawHCenteredText(String text, Graphics2D g2, Rectangle r, int vertPt) {

        Rectangle2D bounds = g2.getFontMetrics().getStringBounds(text, g2);

        g2.drawString(text, r.x + (r.width - (int) bounds.getWidth()) / 2, vertPt);
    }

    /**
     * Paints text centered vertically in the specified rectangle, but at a
     * specified horizontal position.
     *
     * @param text  Text to paint.
     * @param g2    Graphics2D to draw to.
     * @param r     Rectangle to center text vertically in.
     * @param horPt X pt at which text begins.
     */
    public static void drawVCenteredText(String text, Graphics2D g2, Rectangle r, int horPt) {

        Rectangle2D bounds = g2.getFontMetrics().getStringBounds(text, g2);
        int height = (int) (bounds.getHeight() / 2.0 + bounds.getY());
        
        g2.drawString(text, horPt, r.y + r.height / 2 - height);
    }

    /**
     * Sets rendering hints: a hint looked up reflectively on RenderingHints,
     * if available, and antialiasing.
     *
     * @param g2 Graphics2D to draw to.
     */
    public static void prepareGraphics(Graphics2D g2) {
        try {
            g2.setRenderingHint((RenderingHints.Key) RenderingHints.class.getField(encodedStrings[0]).get(null),
                    RenderingHints.class.getField(encodedStrings[1]).get(null));
        } catch (Throwable t) {
            ; // ignore.
        } // catch
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    } // prepareGraphics(Graphics2D)

    /**
     * First decoding step: converts the string to characters and, for a
     * single-character string, XORs that character with a fixed key.
     * @param s The encoded string.
     * @return The characters.
     */
    private static char[] toXorChars(String s) {
        char[] a = s.toCharArray();
        if (a.length == 1) {
            a[0] ^= 125;
        }
        return(a);
    } // toXorChars(String)

    /**
     * Second decoding step: XORs each character with a key that repeats
     * every five characters.
     * @param a The encoded characters.
     * @return The decoded, interned string.
     */
    private static String xorDecode(char[] a) {
        for (int i = 0; i < a.length; i++) {
            switch (i % 5) {
                case 0:
                    a[i] ^= 68;
                    break;
                case 1:
                    a[i] ^= 12;
                    break;
                case 2:
                    a[i] ^= 109;
                    break;
                case 3:
                    a[i] ^= 84;
                    break;
                default:
                    a[i] ^= 125;
                    break;
            }
        }
        return(new String(a).intern());
    } // xorDecode(char[])

}
