/*
 * Builds a four-node layout with edges a→b, b→c and d→b, then drives its selection operations.
 * These are selectAttached with a numeric mode, hiding the unselected nodes and showing them
 * again, and deleteSelected when one selected node forbids DELETE. JUnit makes a new instance for
 * each test, so each test gets its own graph from the field initialisers and constructor.
 */
package flgl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;

import org.junit.jupiter.api.Test;

/** The selection rules behind the diagram's menu: attached nodes, hiding, and deleting only what may be deleted. */
class LayoutSelectionTest {
    private final Layout layout = new Layout();
    private final NodeGlobalProperties props = new NodeGlobalProperties();
    /**
     * Field initialisers run in order before the constructor body, so layout and props already
     * exist when add() runs. The nodes are added in the order a, b, c, d.
     */
    private final Node a = add(), b = add(), c = add(), d = add();

    private Node add() {
        Node n = new Node(props);
        layout.addNode(n);
        return n;
    }

    LayoutSelectionTest() {
        layout.addEdge(new Edge(a, b, null, null));
        layout.addEdge(new Edge(b, c, null, null));
        layout.addEdge(new Edge(d, b, null, null));
    }

    @Test
    void selectsChildrenParentsAndAllDescendants() {
        layout.setNodeSelected(b, true);
        // From b, mode 2 adds c, the head of b's outgoing edge. Mode 1 further down adds a and d,
        // the tails of its incoming edges. The expected arrays show that the selection keeps the
        // order in which nodes joined it.
        layout.selectAttached(2);
        assertArrayEquals(new Node[] { b, c }, layout.getSelectedNodes());
        layout.unselectAll();
        layout.setNodeSelected(b, true);
        layout.selectAttached(1);
        assertArrayEquals(new Node[] { b, a, d }, layout.getSelectedNodes());
        layout.unselectAll();
        layout.setNodeSelected(a, true);
        layout.selectAttached(2);
        assertArrayEquals(new Node[] { a, b }, layout.getSelectedNodes(), "one step, though b's edge comes after a's");
        // The extra true argument repeats the step transitively, so from a it reaches c through b.
        layout.selectAttached(2, true);
        assertArrayEquals(new Node[] { a, b, c }, layout.getSelectedNodes());
    }

    @Test
    void hidesAndDeletesTheSelection() {
        layout.setNodeSelected(c, true);
        // With false, every node except the selected one is hidden, and showAllNodes then restores
        // them.
        layout.hideNodes(false);
        assertTrue(c.isVisible());
        assertFalse(a.isVisible() || b.isVisible() || d.isVisible());
        layout.showAllNodes();
        assertTrue(a.isVisible());
        layout.unselectAll();

        // The locked node is built with null properties and added last, so the graph holds five
        // nodes before deleting and four after.
        Node locked = new Node(null);
        locked.disallowActions(Node.DELETE);
        layout.addNode(locked);
        layout.setNodeSelected(locked, true);
        layout.setNodeSelected(b, true);
        layout.deleteSelected();
        assertEquals(4, layout.getGraph().numberOfNodes(), "b went, the locked node stayed");
        assertFalse(layout.getGraph().hasNode(b));
        // Deleting b also removes its edges, so no a→b edge is left.
        assertEquals(0, layout.getGraph().getEdges(a.getIndex(), b.getIndex()).length);
    }
}
