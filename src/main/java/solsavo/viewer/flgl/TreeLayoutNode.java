/*
 * Holds per-node state for a tree layout over graph nodes: placement values, tree links and
 * neighbor links. Building one from a graph node stores it in that node's data field.
 */
package solsavo.viewer.flgl;

import flgl.graph.Node;

/** A node of the tree that {@link TreeAlgorithm} builds over the graph. */
class TreeLayoutNode {
    Node node;
    int level = -1;
    boolean leaf;
    boolean visited;
    double prelim;
    double modifier;
    TreeLayoutNode parent;
    TreeLayoutNode firstChild;
    TreeLayoutNode lastChild;
    TreeLayoutNode leftSibling;
    TreeLayoutNode rightSibling;
    TreeLayoutNode leftNeighbor;
    TreeLayoutNode rightNeighbor;

    /** The virtual root above the real roots. */
    TreeLayoutNode() {
    }

    /** The tree node of <var>node</var>; the graph node keeps it in its data. */
    TreeLayoutNode(Node node) {
        this.node = node;
        node.data = this;
    }
}
