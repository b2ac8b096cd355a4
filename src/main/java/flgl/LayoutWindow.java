/*
 * Keeps one view's zoom, scroll offsets and two rotation angles, and turns them into a
 * graph-to-screen matrix and its inverse. Scroll and scale controls write into the window through
 * the nested element classes. Each change rebuilds both matrices with updateTransform, then
 * repaints or resizes. getCanvas stays null until prepareWindow runs, and the transform getters
 * return whatever matrices the last updateTransform built.
 */
package flgl;

import flgl.util.Matrix44;

import java.awt.Component;

/**
 * One view of a {@link Layout}: the component it is drawn on, its zoom, scroll
 * offsets and viewing angles, and the transforms between graph and screen.
 * The graph's y axis points up on the screen.
 */
class LayoutWindow {
    /** the margin around the graph, in pixels. */
    static final double MARGIN = 20.0;

    /**
     * Read for globalScale, layoutWidth, layoutHeight and originX/originY whenever sizes or
     * transforms are recomputed.
     */
    final Layout layout;
    /** the component drawn upon (as given to the layout). */
    final Component component;
    /** the drawing component once the window is prepared, else null. */
    private Component canvas;

    double zoom = 1.0;
    /**
     * Scroll position in pixels, subtracted after the margin in updateTransform and set by
     * WindowScrollElement.
     */
    double xOffset;
    double yOffset;
    double theta;
    double phi;
    boolean adjusting;
    boolean showAxes;

    /** graph to screen, and screen to graph. */
    private Matrix44 toScreen = new Matrix44();
    /**
     * Always the inverse of toScreen. updateTransform replaces both objects rather than changing
     * them, so a matrix obtained earlier keeps the old transform.
     */
    private Matrix44 toGraph = new Matrix44();

    /**
     * Field initializers run before the constructor body, so layout and component are still null
     * when these are built; the WindowScrollElement and WindowScaleElement constructors only store
     * the window.
     */
    final ScrollElement scrollElement = new WindowScrollElement(this);
    final ScaleElement scaleElement = new WindowScaleElement(this);
    final NodeAngleElement angleElement;

    LayoutWindow(Layout layout, Component component) {
        this.layout = layout;
        this.component = component;
        angleElement = new NodeAngleElement(this, layout);
    }

    static Component getCanvas(LayoutWindow lw) {
        return lw == null ? null : lw.canvas;
    }

    /** Makes the window ready to draw and pick: its canvas and transforms are set. */
    static void prepareWindow(LayoutWindow lw) {
        if (lw == null)
            return;
        lw.canvas = lw.component;
        lw.updateTransform();
    }

    /** The transform from screen to graph coordinates. */
    static Matrix44 getTransform(LayoutWindow lw) {
        return lw.toGraph;
    }

    /** The transform from graph to screen coordinates. */
    static Matrix44 getScreenTransform(LayoutWindow lw) {
        return lw.toScreen;
    }

    static double getZoom(LayoutWindow lw) {
        // Pixels per graph unit: zoom 2 with globalScale 1.5 gives 3.
        return lw.zoom * lw.layout.globalScale;
    }

    static double getMarginX(LayoutWindow lw) {
        return MARGIN;
    }

    static double getMarginY(LayoutWindow lw) {
        return MARGIN;
    }

    static Component getPanel(LayoutWindow lw) {
        return lw.component;
    }

    static ScrollElement getScrollElement(LayoutWindow lw) {
        return lw.scrollElement;
    }

    static void setAdjusting(LayoutWindow lw, boolean adjusting) {
        lw.adjusting = adjusting;
    }

    static void setAngles(LayoutWindow lw, double theta, double phi) {
        lw.theta = theta;
        lw.phi = phi;
        // The matrices are rebuilt before the repaint, so the paint uses the new angles.
        lw.updateTransform();
        lw.component.repaint();
    }

    /** The size of the drawn content in pixels. */
    double contentWidth() {
        // Example: layoutWidth 300 at an effective zoom of 3 gives 900 + 2 × 20 = 940 pixels.
        return layout.layoutWidth * getZoom(this) + 2 * MARGIN;
    }

    double contentHeight() {
        return layout.layoutHeight * getZoom(this) + 2 * MARGIN;
    }

    /** Tells the scroll controls the sizes of the content and of the view. */
    void updateSize() {
        scrollElement.setSize(contentWidth(), contentHeight(), component.getWidth(), component.getHeight());
    }

    /**
     * Recomputes the transforms. A point p of the graph goes to
     * ((p - origin) rotated) * zoom + margin - offset, with y mirrored.
     */
    void updateTransform() {
        double s = getZoom(this);
        double ct = Math.cos(theta), st = Math.sin(theta), cp = Math.cos(phi), sp = Math.sin(phi);
        // rotation about the y axis by theta, then about the x axis by phi
        double[][] r = {
                { ct, 0, -st },
                { -st * sp, cp, -ct * sp },
                { st * cp, sp, ct * cp } };
        // The origin is the graph's top-left corner. Because y is mirrored, originY + layoutHeight
        // lands at screen y = MARGIN - yOffset, and originY lands at MARGIN + zoom × layoutHeight
        // - yOffset.
        double ox = layout.originX, oy = layout.originY + layout.layoutHeight;
        Matrix44 m = new Matrix44();
        double[] sign = { s, -s, s };
        double[] shift = { MARGIN - xOffset, MARGIN - yOffset, 0 };
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++)
                m.m[i][j] = sign[i] * r[i][j];
            // The translation makes the origin land on shift. Example with both angles 0, zoom 2,
            // originX 10 and xOffset 0: m[0][3] = 20 - 2 × 10 = 0, so graph x 10 maps to 2 × 10 +
            // 0 = 20, the margin.
            m.m[i][3] = shift[i] - sign[i] * (r[i][0] * ox + r[i][1] * oy);
        }
        // scalex and scaley carry the zoom; Edge.draw sizes its arrow heads from scalex.
        m.scalex = s;
        m.scaley = s;
        toScreen = m;
        toGraph = invert(m);
    }

    private static Matrix44 invert(Matrix44 m) {
        double[][] a = m.m;
        // The rotation rows are orthonormal, so this 3×3 determinant is ±zoom³ and is zero only
        // when the effective zoom is zero.
        double det = a[0][0] * (a[1][1] * a[2][2] - a[1][2] * a[2][1])
                - a[0][1] * (a[1][0] * a[2][2] - a[1][2] * a[2][0])
                + a[0][2] * (a[1][0] * a[2][1] - a[1][1] * a[2][0]);
        Matrix44 r = new Matrix44();
        double[][] b = r.m;
        b[0][0] = (a[1][1] * a[2][2] - a[1][2] * a[2][1]) / det;
        b[0][1] = (a[0][2] * a[2][1] - a[0][1] * a[2][2]) / det;
        b[0][2] = (a[0][1] * a[1][2] - a[0][2] * a[1][1]) / det;
        b[1][0] = (a[1][2] * a[2][0] - a[1][0] * a[2][2]) / det;
        b[1][1] = (a[0][0] * a[2][2] - a[0][2] * a[2][0]) / det;
        b[1][2] = (a[0][2] * a[1][0] - a[0][0] * a[1][2]) / det;
        b[2][0] = (a[1][0] * a[2][1] - a[1][1] * a[2][0]) / det;
        b[2][1] = (a[0][1] * a[2][0] - a[0][0] * a[2][1]) / det;
        b[2][2] = (a[0][0] * a[1][1] - a[0][1] * a[1][0]) / det;
        for (int i = 0; i < 3; i++)
            b[i][3] = -(b[i][0] * a[0][3] + b[i][1] * a[1][3] + b[i][2] * a[2][3]);
        r.scalex = 1 / m.scalex;
        r.scaley = 1 / m.scaley;
        return r;
    }

    /** Scrolling moves the offsets of the window. */
    static class WindowScrollElement extends ScrollElement {
        final LayoutWindow window;

        WindowScrollElement(LayoutWindow window) {
            this.window = window;
        }

        @Override
        public void setPosition(double xOffset, double yOffset) {
            window.xOffset = xOffset;
            window.yOffset = yOffset;
            window.updateTransform();
            window.component.repaint();
        }

        @Override
        public void setAdjusting(boolean state) {
            window.adjusting = state;
        }
    }

    /** Scaling sets the zoom of the window, keeping the point at its centre. */
    static class WindowScaleElement extends ScaleElement {
        final LayoutWindow window;

        WindowScaleElement(LayoutWindow window) {
            this.window = window;
        }

        @Override
        public void setScale(double scale) {
            // Zero or negative scales are ignored: zero would make the matrix singular, and a
            // negative scale would mirror the view.
            if (scale <= 0)
                return;
            // The graph point at the view's centre is read before the zoom changes, then
            // re-anchored at the centre once the sizes are updated.
            flgl.util.DPoint center = window.layout.fromFractionalPosition(0.5, 0.5, window.component);
            window.zoom = scale;
            // Sizes are updated first so the scroll ranges match the new content before the
            // offsets are set.
            window.updateSize();
            window.layout.setFractionalViewOffsets(center.x, center.y, 0.5, 0.5, window.component);
        }

        @Override
        public void setAdjusting(boolean state) {
            window.adjusting = state;
        }
    }
}
