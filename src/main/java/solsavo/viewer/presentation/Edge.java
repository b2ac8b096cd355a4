/*
 * Records a link between two nodes and the line it was last drawn along. The two-argument
 * constructor makes a forward link, with back false.
 */
package solsavo.viewer.presentation;

/**
 * A link drawn between two nodes of a presentation view, with the end points
 * it was last drawn at.
 */
class Edge {
    Object from;
    Object to;
    /** True if the link points backwards (a "previous" link). */
    boolean back;
    double x1;
    double y1;
    double x2;
    double y2;

    Edge(Object from, Object to) {
        this(from, to, false);
    }

    Edge(Object from, Object to, boolean back) {
        this.from = from;
        this.to = to;
        this.back = back;
    }
}
