package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;

/**
 * An interface for objects that are notified when nodes and edges are
 * double clicked.
 */
public interface LayoutDoubleClickObserver {
    void nodeDoubleClicked(Node node);

    void edgeDoubleClicked(Edge edge);
}
