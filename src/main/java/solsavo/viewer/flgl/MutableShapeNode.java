/*
 * Draws a graph node in one of three outlines and finds where edges meet that outline. drawNode
 * and edgeIntersection both work from the box the caller passes, so the shape setting is the only
 * state they share. Any shape value other than ROUND_RECTANGLE or ELLIPSE is drawn and intersected
 * as a rectangle. The GML constructor leaves the shape at 0, which is RECTANGLE.
 */
package solsavo.viewer.flgl;

import flgl.graph.GMLobject;
import flgl.graph.Node;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A node whose shape (rectangle, rounded rectangle or ellipse) can be changed,
 * filled with its background and an optional texture over it, and outlined
 * in its foreground color.
 */
public class MutableShapeNode extends Node {
    public static final int RECTANGLE = 0;
    public static final int ROUND_RECTANGLE = 1;
    public static final int ELLIPSE = 2;

    private int shape;
    private Paint texture;

    public MutableShapeNode(int shape, GlobalProperties prop) {
        super(prop);
        this.shape = shape;
    }

    public MutableShapeNode(GMLobject object, GlobalProperties prop) {
        super(object, prop);
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    /** A paint drawn over the background, or null. */
    public void setTexture(Paint texture) {
        this.texture = texture;
    }

    private Shape outline(double minx, double miny, double width, double height) {
        switch (shape) {
        case ROUND_RECTANGLE:
            // Arc sizes are corner diameters, so each corner gets a radius of a quarter of the
            // shorter side; an 80 by 40 node has arc 20 and corner radius 10.
            double arc = Math.min(width, height) / 2;
            return new RoundRectangle2D.Double(minx, miny, width, height, arc, arc);
        case ELLIPSE:
            return new Ellipse2D.Double(minx, miny, width, height);
        default:
            return new Rectangle2D.Double(minx, miny, width, height);
        }
    }

    @Override
    public void drawNode(Component comp, Graphics2D g, double minx, double miny, double width, double height,
            int precision) {
        // A zero or negative precision, or a dummy node, draws nothing.
        if (precision <= 0 || isDummyNode())
            return;
        Shape s = outline(minx, miny, width, height);
        Color bg = getBackground();
        if (bg != null) {
            g.setColor(bg);
            g.fill(s);
        }
        if (texture != null) {
            Paint old = g.getPaint();
            g.setPaint(texture);
            g.fill(s);
            g.setPaint(old);
        }
        Color fg = getForeground();
        // Background, then texture, then outline, so the outline stays on top; a missing
        // foreground outlines in black.
        g.setColor(fg != null ? fg : Color.black);
        g.draw(s);
    }

    /** Where the line from <var>w</var> to the centre meets the outline. */
    @Override
    public DPoint3 edgeIntersection(DPoint3 w, Graphics g, double minx, double miny, double minz, double wd,
            double hg, boolean in, Matrix44 m, int precision) {
        double cx = minx + wd / 2, cy = miny + hg / 2;
        double dx = w.x - cx, dy = w.y - cy;
        // A target at the centre or an empty box gives no direction, so the centre is returned.
        if ((dx == 0 && dy == 0) || wd <= 0 || hg <= 0)
            return new DPoint3(cx, cy, minz);
        double a = wd / 2, b = hg / 2, t;
        // t scales the centre-to-w vector onto the border. For a 100 by 40 box centred on the
        // origin and w (100, 10), the rectangle gives t = min(50/100, 20/10) = 0.5 and the point
        // (50, 5); the ellipse gives t = 1/sqrt(4 + 0.25) ≈ 0.485, about (48.5, 4.85). Rounded
        // rectangles use the rectangle formula.
        if (shape == ELLIPSE)
            t = 1 / Math.sqrt(dx * dx / (a * a) + dy * dy / (b * b));
        else
            t = Math.min(dx == 0 ? Double.MAX_VALUE : a / Math.abs(dx), dy == 0 ? Double.MAX_VALUE : b / Math.abs(dy));
        // The z of the result is minz, not w.z.
        return new DPoint3(cx + dx * t, cy + dy * t, minz);
    }
}
