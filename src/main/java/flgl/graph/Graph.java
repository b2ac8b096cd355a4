/*
 * Stores nodes in a list at each node's index, with removed slots left null so other nodes'
 * indexes never shift, and stores edges both in insertion order and in a map from the (tail, head)
 * index pair to the edges between them. Adding or removing edges keeps each node's child marks in
 * step, in both directions when the graph is undirected. The GML constructor and setGMLvalues
 * convert to and from a GMLobject, leaving node and edge contents to a GMLGraphFactory. normalize
 * shifts the whole drawing to non-negative coordinates.
 */
package flgl.graph;

import flgl.util.DPoint;
import flgl.util.DPoint3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A graph: nodes kept at their index, and edges. A node's children are the
 * indexes of the heads of its edges.
 * In GML a graph is a list of <code>node [ id N ... ]</code> and
 * <code>edge [ source N target M ... ]</code> entries.
 */
public class Graph {
    public static final String GML_DIRECTED = "directed";
    public static final String GML_NODE = "node";
    public static final String GML_EDGE = "edge";
    public static final String GML_ID = "id";
    public static final String GML_SOURCE = "source";
    public static final String GML_TARGET = "target";

    private final List<Node> nodes = new ArrayList<Node>();
    /**
     * Counts the non-null slots of nodes, which can be fewer than nodes.size() after removals.
     */
    private int nodeCount;
    private final List<Edge> edges = new ArrayList<Edge>();
    private final Map<Long, List<Edge>> edgeMap = new HashMap<Long, List<Edge>>();
    private boolean directed = true;

    public Graph() {
    }

    /**
     * Reads a graph from <var>object</var>; <var>factory</var> makes its nodes and
     * edges. Edges whose ends are not found are left out.
     */
    public Graph(GMLobject object, GMLGraphFactory factory) {
        // Read before any edge is added, since addEdge consults directed when marking children.
        Integer d = (Integer) object.getValue(GML_DIRECTED, GMLobject.INTEGER);
        if (d != null)
            directed = d.intValue() != 0;
        Map<Integer, Node> byId = new HashMap<Integer, Node>();
        // The node walk has to finish before the edge walk starts, because both use the single
        // search cursor of object.
        for (GMLobject o = object.getGMLSubObject(GML_NODE, GMLobject.LIST, false); o != null;
                o = object.getNextGMLSubObject()) {
            Node n = factory.newNode(o);
            Integer id = (Integer) o.getValue(GML_ID, GMLobject.INTEGER);
            if (id != null) {
                n.setID(id.intValue());
                // A node without an id is still added, but no edge can reach it; with a repeated
                // id, edges go to the later node.
                byId.put(id, n);
            }
            // Indexes follow reading order, not the ids: nodes with ids 7 and 3, read in that
            // order, get indexes 0 and 1.
            addNode(n);
        }
        for (GMLobject o = object.getGMLSubObject(GML_EDGE, GMLobject.LIST, false); o != null;
                o = object.getNextGMLSubObject()) {
            Integer s = (Integer) o.getValue(GML_SOURCE, GMLobject.INTEGER);
            Integer t = (Integer) o.getValue(GML_TARGET, GMLobject.INTEGER);
            Node tail = s == null ? null : byId.get(s);
            Node head = t == null ? null : byId.get(t);
            if (tail != null && head != null)
                addEdge(factory.newEdge(tail, head, o));
        }
    }

    /** Writes this graph into <var>object</var>; <var>factory</var> writes each node and edge. */
    public void setGMLvalues(GMLobject object, GMLGraphFactory factory) {
        object.setValue(GML_DIRECTED, GMLobject.INTEGER, directed ? 1 : 0);
        for (Node n = firstNode(); n != null; n = nextNode(n)) {
            // The id written equals the index, so it agrees with the source and target written for
            // the edges.
            n.setID(n.getIndex());
            GMLobject o = new GMLobject(GML_NODE, GMLobject.LIST);
            object.addObjectToEnd(o);
            factory.setNodeGML(o, n);
            // Set after the factory writes, this replaces any id the factory put there and moves
            // it to the front of the entry.
            o.setValue(GML_ID, GMLobject.INTEGER, n.getIndex());
        }
        for (Edge e : edges) {
            GMLobject o = new GMLobject(GML_EDGE, GMLobject.LIST);
            object.addObjectToEnd(o);
            factory.setEdgeGML(o, e);
            o.setValue(GML_TARGET, GMLobject.INTEGER, e.getHead().getIndex());
            // Each setValue inserts at the front, so writing target before source leaves source
            // first, then target.
            o.setValue(GML_SOURCE, GMLobject.INTEGER, e.getTail().getIndex());
        }
    }

    public boolean isDirected() {
        return directed;
    }

    /** Adds <var>node</var> at the next free index. */
    public void addNode(Node node) {
        // Indexes come from the list length, never from freed slots, so a removed node's index is
        // not reused.
        node.setIndex(nodes.size());
        nodes.add(node);
        nodeCount++;
    }

    /** Removes <var>node</var> and its edges. */
    public void removeNode(Node node) {
        if (!hasNode(node))
            return;
        // Iterates over a copy because removeEdge changes edges.
        for (Edge e : new ArrayList<Edge>(edges))
            if (e.getTail() == node || e.getHead() == node)
                removeEdge(e);
        nodes.set(node.getIndex(), null);
        // Index -1 makes hasNode false for the removed node from now on.
        node.setIndex(-1);
        nodeCount--;
    }

    public boolean hasNode(Node node) {
        int i = node.getIndex();
        // Compares identity at the slot, so a node of another graph with the same index is not
        // taken for one of these.
        return i >= 0 && i < nodes.size() && nodes.get(i) == node;
    }

    public int numberOfNodes() {
        return nodeCount;
    }

    public Node firstNode() {
        return nodeFrom(0);
    }

    public Node nextNode(Node node) {
        // A removed node has index -1, so nextNode on it starts over from the first node.
        return nodeFrom(node.getIndex() + 1);
    }

    private Node nodeFrom(int i) {
        for (; i < nodes.size(); i++)
            if (nodes.get(i) != null)
                return nodes.get(i);
        return null;
    }

    public Node getNodeFromIndex(int i) {
        return i >= 0 && i < nodes.size() ? nodes.get(i) : null;
    }

    public int getIndexFromNode(Node node) {
        return node.getIndex();
    }

    private static Long key(int tail, int head) {
        // Packs tail into the high 32 bits and head into the low 32; the mask keeps a negative
        // head from spilling into the tail bits. Tail 1 and head 2 give 4294967298.
        return Long.valueOf(((long) tail << 32) | (head & 0xffffffffL));
    }

    /** Adds <var>edge</var>; its nodes must be in this graph. */
    public void addEdge(Edge edge) {
        // Indexes are read now, so both nodes must already be in the graph; parallel edges share
        // one list.
        int t = edge.getTail().getIndex(), h = edge.getHead().getIndex();
        edges.add(edge);
        List<Edge> list = edgeMap.get(key(t, h));
        if (list == null)
            edgeMap.put(key(t, h), list = new ArrayList<Edge>());
        list.add(edge);
        edge.getTail().setChild(h);
        if (!directed)
            edge.getHead().setChild(t);
    }

    public void removeEdge(Edge edge) {
        if (!edges.remove(edge))
            return;
        int t = edge.getTail().getIndex(), h = edge.getHead().getIndex();
        List<Edge> list = edgeMap.get(key(t, h));
        list.remove(edge);
        if (list.isEmpty()) {
            // Child marks are cleared only when the last edge of the pair goes, and when
            // undirected an edge the other way keeps both marks.
            edgeMap.remove(key(t, h));
            if (directed || getEdges(h, t).length == 0)
                edge.getTail().clearChild(h);
            if (!directed && getEdges(h, t).length == 0)
                edge.getHead().clearChild(t);
        }
    }

    public boolean hasEdge(Edge edge) {
        List<Edge> list = edgeMap.get(key(edge.getTail().getIndex(), edge.getHead().getIndex()));
        return list != null && list.contains(edge);
    }

    /** All edges, in the order they were added. */
    public Iterator getEdges() {
        // Iterates over a copy, so adding or removing edges while iterating does not disturb it.
        return new ArrayList<Edge>(edges).iterator();
    }

    /** The edges from the node at <var>tail</var> to the node at <var>head</var>. */
    public Edge[] getEdges(int tail, int head) {
        List<Edge> list = edgeMap.get(key(tail, head));
        return list == null ? new Edge[0] : list.toArray(new Edge[list.size()]);
    }

    /** An edge between the nodes at <var>tail</var> and <var>head</var> (either way when undirected), or null. */
    public Edge getEdge(int tail, int head) {
        List<Edge> list = edgeMap.get(key(tail, head));
        if (list == null && !directed)
            list = edgeMap.get(key(head, tail));
        // Returns the first edge added between the pair.
        return list == null ? null : list.get(0);
    }

    /**
     * Moves the graph so that its lowest node corner is at (0, 0).
     *
     * @return the offset by which it moved.
     */
    public DPoint normalize() {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        for (Node n = firstNode(); n != null; n = nextNode(n)) {
            // Positions are centres, so a node at (10, 20) with size 4 by 6 has its lowest corner
            // at (8, 17).
            minX = Math.min(minX, n.getX() - n.getWidth() / 2);
            minY = Math.min(minY, n.getY() - n.getHeight() / 2);
        }
        for (Edge e : edges)
            for (DPoint3 p : e.bendArray()) {
                minX = Math.min(minX, p.x);
                minY = Math.min(minY, p.y);
            }
        // With no nodes and no bends the sentinel is untouched and nothing moves.
        if (minX == Double.MAX_VALUE)
            return new DPoint(0, 0);
        DPoint offset = new DPoint(-minX, -minY);
        for (Node n = firstNode(); n != null; n = nextNode(n))
            n.move(offset.x, offset.y);
        for (Edge e : edges)
            e.move(offset.x, offset.y);
        return offset;
    }
}
