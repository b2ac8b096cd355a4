/*
 * Writes a Graph into a GMLobject tree and reads it back through GMLlexer and the Graph
 * constructor. FACTORY turns GML records into plain Node and Edge objects and writes them back out
 * again. The round trip checks that node order, edge direction and bend coordinates survive, and
 * the second test checks the line and column a ParseError reports for malformed text.
 */
package flgl.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import flgl.util.DPoint3;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

/** Job 4: a graph written as GML reads back with its nodes, edges and bends; bad text gives a ParseError with its place. */
class GraphGmlTest {
    /** Makes plain nodes and edges, and lets them write themselves, as the program's factory does. */
    static final GMLGraphFactory FACTORY = new GMLGraphFactory() {
        public Node newNode(GMLobject o) {
            return new Node(o, null);
        }

        public Edge newEdge(Node tail, Node head, GMLobject o) {
            return new Edge(tail, head, null, o);
        }

        public void setNodeGML(GMLobject o, Node n) {
            n.setGMLvalues(o);
        }

        public void setEdgeGML(GMLobject o, Edge e) {
            e.setGMLvalues(o);
        }
    };

    /**
     * Lexes the text, parses it as a GML object named "graph" and builds the graph from that
     * object; parse failures come out of here as ParseError.
     */
    private static Graph read(String text) throws Exception {
        return new Graph(new GMLobject(new GMLlexer(new StringReader(text)), "graph"), FACTORY);
    }

    @Test
    void roundTripKeepsNodesEdgesAndBends() throws Exception {
        Graph g = new Graph();
        Node[] n = new Node[3];
        for (int i = 0; i < 3; i++)
            g.addNode(n[i] = new Node(null));
        // After the round trip the re-added n[0] is read back at index 2, with n[1] and n[2] at
        // indices 0 and 1, as the lookups below rely on.
        g.removeNode(n[0]);
        g.addNode(n[0] = new Node(null));
        // The y of 4e10 checks that a large double survives being written as text.
        Edge bent = new Edge(n[1], n[2], new DPoint3[] { new DPoint3(1.5, -2, 0), new DPoint3(3, 4e10, 0) }, null);
        g.addEdge(bent);
        g.addEdge(new Edge(n[0], n[1], null, null));
        GMLobject root = new GMLobject("graph", GMLobject.LIST);
        g.setGMLvalues(root, FACTORY);

        // valueString renders the tree as GML text, which read then parses again.
        Graph back = read(root.valueString(1));
        assertEquals(3, back.numberOfNodes());
        Node t = back.getNodeFromIndex(0), h = back.getNodeFromIndex(1), o = back.getNodeFromIndex(2);
        Edge[] e = back.getEdges(t.getIndex(), h.getIndex());
        assertEquals(1, e.length);
        DPoint3[] bends = e[0].getBends();
        assertEquals(2, bends.length);
        assertEquals(1.5, bends[0].x);
        assertEquals(-2.0, bends[0].y);
        assertEquals(4e10, bends[1].y);
        assertEquals(1, back.getEdges(o.getIndex(), t.getIndex()).length);
        // The only edges read back are the two that were written, so o and h stay unlinked.
        assertEquals(0, back.getEdges(o.getIndex(), h.getIndex()).length);
    }

    @Test
    void badTextTellsWhere() {
        ParseError e = assertThrows(ParseError.class, () -> read("[\n  node [ id 1 ]\n  edge [ source 1 target ]\n]"));
        assertEquals(3, e.getLine());
        assertEquals(26, e.getColumn());
        e = assertThrows(ParseError.class, () -> read("[\n  node [ id 1\n"));
        assertEquals(3, e.getLine());
    }
}
