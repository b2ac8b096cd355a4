/*
 * Implements LayoutFactory by building bare graph elements. Nodes are built with a null argument,
 * and edges join the two given nodes through the given bend points with a null last argument.
 */
package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.util.DPoint3;

class LayoutElementFactory
	implements LayoutFactory
{

/**
* Create a new node
*/

public Node newNode()
    {
    return new Node(null);
    }

/**
* Create a new edge
*/

public Edge newEdge(Node node1, Node node2, DPoint3 bends[])
    {
    return new Edge(node1, node2, bends, null);
    }

LayoutElementFactory(Layout layout) {
    this.layout = layout;
}

final Layout layout;

}
