/*
 * Builds a root with two 40 by 20 rectangle children and applies TreeAlgorithm with direction 'd'
 * or 'r'. It checks that the root keeps its place and that the distances between levels and
 * between siblings follow the layout's spacing. The field initialisers add root, left and right in
 * that order, and the constructor then adds the two edges.
 */
package solsavo.viewer.flgl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import flgl.Layout;
import flgl.graph.Edge;
import flgl.graph.Node;

import org.junit.jupiter.api.Test;

/** Job 3: the tree layout (down and right) through Layout places levels and siblings by the spacing. */
class TreeAlgorithmTest {
    private final Layout layout = new Layout();
    private final Node root = node(5, 7), left = node(0, 0), right = node(1, 1);
    private final Edge toLeft = new Edge(root, left, null, null);

    private Node node(double x, double y) {
        Node n = new MutableShapeNode(MutableShapeNode.RECTANGLE, null);
        n.setBoundingBox(40, 20);
        n.setPosition(x, y);
        layout.addNode(n);
        return n;
    }

    TreeAlgorithmTest() {
        layout.addEdge(toLeft);
        layout.addEdge(new Edge(root, right, null, null));
    }

    @Test
    void downTreePutsChildrenOneLevelBelow() {
        layout.setHSpacing(30);
        layout.setVSpacing(30);
        assertNull(layout.applyAlgorithm(new TreeAlgorithm('d')));
        assertEquals(5, root.getX(), 1e-9);
        assertEquals(7, root.getY(), 1e-9);
        // y points up: a level is 30 + (20 + 20) / 2 lower
        assertEquals(7 - 50, left.getY(), 1e-9);
        assertEquals(left.getY(), right.getY(), 1e-9);
        // Sibling centres are one width plus the horizontal spacing apart, 40 + 30 = 70. Centred
        // on the root's x of 5, that puts them at -30 and 40.
        assertEquals(30 + 40, Math.abs(right.getX() - left.getX()), 1e-9);
        assertEquals(5, (left.getX() + right.getX()) / 2, 1e-9);
        assertEquals(2, toLeft.getBends().length, "the edge bends between the levels");
    }

    @Test
    void rightTreeUsesTheHorizontalSpacingBetweenLevels() {
        layout.setHSpacing(60);
        layout.setVSpacing(10);
        assertNull(layout.applyAlgorithm(new TreeAlgorithm('r')));
        // Going right, a level is the horizontal spacing plus half of each width: 5 + 60 + (40 +
        // 40) / 2 = 105.
        assertEquals(5 + 60 + 40, left.getX(), 1e-9);
        // Siblings stack one height plus the vertical spacing apart: 20 + 10 = 30.
        assertEquals(10 + 20, Math.abs(right.getY() - left.getY()), 1e-9);
    }
}
