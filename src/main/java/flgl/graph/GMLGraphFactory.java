/*
 * Lets Graph build nodes and edges from GML entries when reading, and fill one entry per node or
 * edge when writing.
 */
package flgl.graph;

/** Makes the nodes and edges of a graph read from GML, and writes theirs. */
public interface GMLGraphFactory {
    Node newNode(GMLobject object);

    Edge newEdge(Node tail, Node head, GMLobject object);

    void setNodeGML(GMLobject object, Node node);

    void setEdgeGML(GMLobject object, Edge edge);
}
