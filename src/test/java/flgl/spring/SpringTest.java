/*
 * Runs the Spring algorithm through Layout.applyAlgorithm on a three-node chain at two spacings
 * and compares the resulting distance between linked nodes. chainGap builds a new layout on each
 * call, so the two runs share no state.
 */
package flgl.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import flgl.Layout;
import flgl.graph.Edge;
import flgl.graph.Node;

import org.junit.jupiter.api.Test;

/** Job 3: the spring layout through Layout spreads linked nodes to about the spacing, keeping their centre. */
class SpringTest {
    private static double distance(Node a, Node b) {
        return Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
    }

    private static double chainGap(double spacing) {
        Layout layout = new Layout();
        Node[] n = new Node[3];
        for (int i = 0; i < 3; i++) {
            n[i] = new Node(null);
            n[i].setBoundingBox(30, 40);
            // The start positions (0,0), (1,1) and (2,0) are distinct and not collinear, and their
            // mean x of 1 is the centre the check below expects to be kept.
            n[i].setPosition(i, i % 2);
            layout.addNode(n[i]);
        }
        layout.addEdge(new Edge(n[0], n[1], null, null));
        layout.addEdge(new Edge(n[1], n[2], null, null));
        layout.setHSpacing(spacing);
        layout.setVSpacing(spacing);
        // A null result from applyAlgorithm is taken as success.
        assertNull(layout.applyAlgorithm(new Spring()));
        assertEquals(1.0, (n[0].getX() + n[1].getX() + n[2].getX()) / 3, 1e-6, "the centre stays");
        assertTrue(distance(n[0], n[2]) > distance(n[0], n[1]), "the chain is stretched out");
        return distance(n[0], n[1]);
    }

    @Test
    void linkedNodesSettleAtTheSpacing() {
        double narrow = chainGap(20), wide = chainGap(80);
        assertTrue(narrow > 50 && narrow < 150, "50 (sizes) + 20 (spacing) or so: " + narrow);
        // The spacing grows by 60, but only 30 more of gap is required.
        assertTrue(wide > narrow + 30, "a larger spacing spreads them further: " + wide);
    }
}
