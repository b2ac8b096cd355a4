/*
 * A test helper that builds a two-node layout on a real scrolled canvas and drives it without an
 * event queue. mouse calls the canvas's listeners directly and at once. screen maps graph points
 * to pixels through the window's screen transform. paint and count let a test inspect the drawn
 * pixels. Each test builds its own Fixture, so no state is shared between tests.
 */
package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import solsavo.viewer.flgl.MutableShapeNode;

/** A layout of nodes a (0,0) and b (100,0), 40x20, with an edge a->b, shown in a 300x200 scrolled canvas. */
class Fixture {
    final Layout layout = new Layout();
    final Node a = node(0, 0, "a");
    final Node b = node(100, 0, "b");
    final Edge edge;
    final ScrolledLayoutCanvas view = new ScrolledLayoutCanvas(300, 200, false);
    final Component canvas = view.getDrawingComponent();

    Fixture() {
        layout.addNode(a);
        layout.addNode(b);
        edge = new Edge(a, b, null, null);
        layout.addEdge(edge);
        // Sizing the view and laying it out gives the drawing component the size that paint's
        // image takes and that screen's transform depends on.
        view.setSize(320, 220);
        view.doLayout();
        layout.addView(view);
    }

    static Node node(double x, double y, String label) {
        Node n = new MutableShapeNode(MutableShapeNode.RECTANGLE, null);
        n.setPosition(x, y);
        n.setBoundingBox(40, 20);
        n.setBackground(Color.red);
        n.setLabel(label);
        return n;
    }

    BufferedImage paint() {
        BufferedImage img = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        canvas.paint(img.getGraphics());
        return img;
    }

    /**
     * Compares whole ARGB values. The RGB image reads back fully opaque, so only opaque colours
     * can ever match.
     */
    static int count(BufferedImage img, Color c) {
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if (img.getRGB(x, y) == c.getRGB())
                    n++;
        return n;
    }

    /** The pixel of the graph point (x, y). */
    int[] screen(double x, double y) {
        flgl.util.DPoint3 p = new flgl.util.DPoint3(x, y, 0);
        p.transform(LayoutWindow.getScreenTransform(Layout.findWindow(layout, canvas)));
        // Rounds to the nearest pixel, so a point can be off by up to half a pixel either way.
        return new int[] { (int) Math.round(p.x), (int) Math.round(p.y) };
    }

    void mouse(int id, int x, int y, int modifiers, int clicks) {
        MouseEvent e = new MouseEvent(canvas, id, 0L, modifiers, x, y, clicks, false, MouseEvent.BUTTON1);
        // Only presses and releases reach mouse listeners, and only drags reach motion listeners.
        // Other ids, such as clicks, are dropped, and the button is always button 1.
        for (MouseListener l : canvas.getMouseListeners())
            if (id == MouseEvent.MOUSE_PRESSED)
                l.mousePressed(e);
            else if (id == MouseEvent.MOUSE_RELEASED)
                l.mouseReleased(e);
        if (id == MouseEvent.MOUSE_DRAGGED)
            for (MouseMotionListener l : canvas.getMouseMotionListeners())
                l.mouseDragged(e);
    }

    /** Presses button 1 at (x1, y1), drags to (x2, y2) and releases there. */
    void drag(int x1, int y1, int x2, int y2) {
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1, MouseEvent.BUTTON1_MASK, 1);
        // A single drag event jumps straight to the end point, with no steps in between.
        mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, MouseEvent.BUTTON1_MASK, 1);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, MouseEvent.BUTTON1_MASK, 1);
    }
}
