/*
 * Factory that the GML graph loader calls to create this program's node and edge classes, each
 * bound to the dependency view, and to apply GML attributes to them.
 */
package unnamed;

import flgl.graph.Edge;
import flgl.graph.GMLGraphFactory;
import flgl.graph.GMLobject;
import flgl.graph.Node;

class GraphElementFactory
    implements GMLGraphFactory
{
    final DependencyView view;

    GraphElementFactory(DependencyView dependencyview)
    {
	view = dependencyview;
    }

    public Edge newEdge(Node fromnode, Node tonode, GMLobject gmlobject)
    {
	return new ClassEdge(view, fromnode, tonode, gmlobject);
    }

    public Node newNode(GMLobject gmlobject)
    {
	return new GraphNodeView(view, gmlobject);
    }

    public void setEdgeGML(GMLobject gmlobject, Edge edge)
    {
	// Attribute copying is left to the element itself.
	edge.setGMLvalues(gmlobject);
    }

    public void setNodeGML(GMLobject gmlobject, Node node)
    {
	node.setGMLvalues(gmlobject);
    }
}
