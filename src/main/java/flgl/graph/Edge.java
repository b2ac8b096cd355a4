/*
 * Holds an edge's two end nodes and its own copies of the bend points. It reads and writes the
 * bends as a GML "bends" list of "point" lists, and draws and hit-tests the edge through a
 * Matrix44. getLinePoints builds the transformed polyline that both draw and distanceTo use, so
 * what is drawn and what is picked agree. Allowed actions are fixed at construction from a
 * GlobalProperties, by default one shared EdgeGlobalProperties made on first need.
 */
package flgl.graph;

import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * An edge of a graph, from its tail node to its head node, through a list of
 * bend points.
 */
public class Edge implements Cloneable {
    /** bend points can be moved. */
    public static final int MOVE_BENDS = 1;
    /** bend points can be added. */
    public static final int ADD_BENDS = 2;
    /** the edge can be moved. */
    public static final int MOVE = 4;
    /** the edge can be deleted. */
    public static final int DELETE = 8;
    /** all actions. */
    public static final int ALL = 31;

    /** GML keys of the bend list and of its points. */
    public static final String GML_BENDS = "bends";
    public static final String GML_POINT = "point";

    private static GlobalProperties defaultProperties;

    private Node tail;
    private Node head;
    /**
     * Never null once set, because setBends turns null into an empty array; the edge owns the
     * point objects and copies them in and out.
     */
    private DPoint3[] bends;
    private boolean hidden;
    private boolean temporarilyHidden;
    /**
     * Bit set of the action constants; areAllowed needs every requested bit.
     */
    private int allowedActions;
    /**
     * null means getColor falls back to the default color chain.
     */
    private Color color;

    public Edge(Node tail, Node head, DPoint3[] bends, GMLobject object) {
        this(tail, head, bends, object, null);
    }

    /**
     * An edge from <var>tail</var> to <var>head</var>; when <var>object</var> is
     * given, its bend list is read from it.
     */
    public Edge(Node tail, Node head, DPoint3[] bends, GMLobject object, GlobalProperties prop) {
        if (prop == null) {
            if (defaultProperties == null)
                defaultProperties = new EdgeGlobalProperties();
            prop = defaultProperties;
        }
        this.tail = tail;
        this.head = head;
        allowedActions = prop.getAllowedActions();
        setBends(bends);
        // When the object has a bends list, it replaces the given bends entirely, and an empty
        // list leaves the edge with no bends. Coordinates absent from a point keep the values a
        // new DPoint3 starts with.
        if (object != null) {
            GMLobject list = object.getGMLSubObject(GML_BENDS, GMLobject.LIST, false);
            if (list != null) {
                java.util.List<DPoint3> points = new java.util.ArrayList<DPoint3>();
                // The first point is found by key, the rest by getNextGMLSubObject on the same
                // list.
                for (GMLobject p = list.getGMLSubObject(GML_POINT, GMLobject.LIST, false); p != null;
                        p = list.getNextGMLSubObject()) {
                    DPoint3 d = new DPoint3();
                    Double v;
                    if ((v = (Double) p.getValue("x", GMLobject.DOUBLE)) != null)
                        d.x = v.doubleValue();
                    if ((v = (Double) p.getValue("y", GMLobject.DOUBLE)) != null)
                        d.y = v.doubleValue();
                    if ((v = (Double) p.getValue("z", GMLobject.DOUBLE)) != null)
                        d.z = v.doubleValue();
                    points.add(d);
                }
                this.bends = points.toArray(new DPoint3[points.size()]);
            }
        }
    }

    /** Writes the bend list of this edge into <var>object</var>. */
    public void setGMLvalues(GMLobject object) {
        // With no bends nothing is written, so reading the object back keeps whatever bends the
        // constructor is given.
        if (bends.length == 0)
            return;
        GMLobject list = new GMLobject(GML_BENDS, GMLobject.LIST);
        object.addObjectToEnd(list);
        for (int i = 0; i < bends.length; i++) {
            GMLobject p = new GMLobject(GML_POINT, GMLobject.LIST);
            list.addObjectToEnd(p);
            p.setValue("z", GMLobject.DOUBLE, bends[i].z);
            p.setValue("y", GMLobject.DOUBLE, bends[i].y);
            p.setValue("x", GMLobject.DOUBLE, bends[i].x);
        }
    }

    public Node getTail() {
        return tail;
    }

    public Node getHead() {
        return head;
    }

    /** A copy of this edge between <var>newTail</var> and <var>newHead</var>. */
    public Edge copyEdge(Node newTail, Node newHead) {
        Edge e;
        try {
            // clone is shallow, so the copy shares the bends array until setBends below gives it
            // its own points; without that, moving one edge's bends would move the other's.
            e = (Edge) clone();
        } catch (CloneNotSupportedException ex) {
            // Edge implements Cloneable, so this only wraps the checked exception.
            throw new InternalError(ex.toString());
        }
        e.tail = newTail;
        e.head = newHead;
        e.setBends(bends);
        return e;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /** The bend points (copies). */
    public DPoint3[] getBends() {
        // Fresh copies, so changing them leaves the edge alone; bendArray gives the live points.
        DPoint3[] r = new DPoint3[bends.length];
        for (int i = 0; i < r.length; i++)
            r[i] = new DPoint3(bends[i]);
        return r;
    }

    /** The bend points themselves, for moving them in place. */
    DPoint3[] bendArray() {
        return bends;
    }

    public void setBends(DPoint3[] points) {
        if (points == null) {
            bends = new DPoint3[0];
            return;
        }
        bends = new DPoint3[points.length];
        for (int i = 0; i < points.length; i++)
            bends[i] = new DPoint3(points[i]);
    }

    /** Moves the bend points by (dx, dy). */
    public void move(double dx, double dy) {
        // Only the bends move; the nodes and z stay as they are.
        for (int i = 0; i < bends.length; i++) {
            bends[i].x += dx;
            bends[i].y += dy;
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setTemporarilyHidden(boolean hidden) {
        temporarilyHidden = hidden;
    }

    /** Whether the edge itself is shown, neither hidden nor temporarily hidden (its nodes are asked apart). */
    public boolean isVisible() {
        // Example: hidden false but temporarilyHidden true still reports not visible.
        return !(hidden || temporarilyHidden);
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        // Falls back to Node.getDefaultColor(), then to black when that is null too.
        return color == null ? Node.getDefaultColor() == null ? Color.black : Node.getDefaultColor() : color;
    }

    /**
     * Example: allowedActions 5 (MOVE_BENDS | MOVE) passes MOVE but fails MOVE | DELETE, since
     * every bit asked for must be set.
     */
    public boolean areAllowed(int actionKey) {
        return (allowedActions & actionKey) == actionKey;
    }

    /**
     * The points of the drawn line in drawing coordinates: where it leaves the
     * tail, the bends, and where it enters the head.
     */
    public DPoint3[] getLinePoints(Matrix44 m, Graphics2D g) {
        // Slot 0 and the last slot are the ends on the node boundaries, and slots 1 to
        // bends.length hold the transformed bends, so there are always at least two points.
        DPoint3[] pts = new DPoint3[bends.length + 2];
        for (int i = 0; i < bends.length; i++) {
            pts[i + 1] = new DPoint3(bends[i]);
            pts[i + 1].transform(m);
        }
        DPoint3 tailCenter = tail.getPosition3();
        tailCenter.transform(m);
        DPoint3 headCenter = head.getPosition3();
        headCenter.transform(m);
        // each end leaves its node towards its nearest bend, or the other node
        DPoint3 firstBend = bends.length > 0 ? pts[1] : headCenter;
        DPoint3 lastBend = bends.length > 0 ? pts[bends.length] : tailCenter;
        pts[0] = tail.intersectWithLineTo(firstBend, false, m, g, 2);
        pts[pts.length - 1] = head.intersectWithLineTo(lastBend, false, m, g, 2);
        return pts;
    }

    /**
     * Draws the edge as a polyline with an arrow head at the head node.
     *
     * @param directed whether to draw the arrow head.
     */
    public void draw(Component comp, Graphics2D g, Matrix44 m, boolean directed) {
        DPoint3[] pts = getLinePoints(m, g);
        g.setColor(getColor());
        GeneralPath path = new GeneralPath();
        path.moveTo((float) pts[0].x, (float) pts[0].y);
        for (int i = 1; i < pts.length; i++)
            path.lineTo((float) pts[i].x, (float) pts[i].y);
        g.draw(path);
        // The arrow follows the last segment. Its size is 8 × scalex with scalex floored at 0.5,
        // so zoom 0.25 gives 4 and zoom 2 gives 16.
        if (directed)
            drawArrow(g, pts[pts.length - 2], pts[pts.length - 1], 8.0 * Math.max(m.scalex, 0.5));
    }

    static void drawArrow(Graphics2D g, DPoint3 from, DPoint3 to, double size) {
        double dx = to.x - from.x, dy = to.y - from.y;
        double len = Math.sqrt(dx * dx + dy * dy);
        // A zero-length last segment has no direction, so no arrow is drawn rather than dividing
        // by zero.
        if (len == 0)
            return;
        dx /= len;
        dy /= len;
        double bx = to.x - dx * size, by = to.y - dy * size;
        // The base sits size back from the tip, with a half-width of size / 2.5: size 10 gives a
        // triangle 10 long and 8 wide.
        double px = -dy * size / 2.5, py = dx * size / 2.5;
        GeneralPath p = new GeneralPath();
        p.moveTo((float) to.x, (float) to.y);
        p.lineTo((float) (bx + px), (float) (by + py));
        p.lineTo((float) (bx - px), (float) (by - py));
        p.closePath();
        g.fill(p);
    }

    /** The distance from (x, y) to the drawn line, in drawing coordinates. */
    public double distanceTo(double x, double y, Matrix44 m, Graphics2D g) {
        DPoint3[] pts = getLinePoints(m, g);
        double best = Double.MAX_VALUE;
        // Takes the least distance over all segments; with at least two points, best is always
        // replaced.
        for (int i = 1; i < pts.length; i++)
            best = Math.min(best, Line2D.ptSegDist(pts[i - 1].x, pts[i - 1].y, pts[i].x, pts[i].y, x, y));
        return best;
    }

    /** global properties for edges. */
    public static interface GlobalProperties {
        /** the actions enabled for new edges. */
        int getAllowedActions();
    }
}
