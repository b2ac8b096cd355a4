/*
 * Given to GraphAlgorithm.compute together with the graph, so an algorithm can read the selection
 * and the wanted spacing.
 */
package flgl.algorithm;

import flgl.graph.Node;

/** What a layout algorithm may ask of the layout that runs it. */
public interface GraphUpdate {
    boolean isSelected(Node node);

    /** The selected node, or null. */
    Node getSelectedNode();

    /** The wanted horizontal gap between nodes. */
    double getHSpacing();

    /** The wanted vertical gap between nodes. */
    double getVSpacing();
}
