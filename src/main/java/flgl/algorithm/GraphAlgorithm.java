package flgl.algorithm;

import flgl.graph.Graph;

/** A layout algorithm: it moves the nodes (and bends) of a graph. */
public interface GraphAlgorithm {
    /**
     * Lays out <var>graph</var>.
     *
     * @return null, or an error text when it could not.
     */
    String compute(Graph graph, GraphUpdate update);
}
