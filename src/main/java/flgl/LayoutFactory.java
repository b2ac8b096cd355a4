package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.util.DPoint3;

/**
 * A factory for the nodes and edges of a layout.
 */
public interface LayoutFactory {
    public Edge newEdge(Node tail, Node head, DPoint3[] points);

    public Node newNode();
}
