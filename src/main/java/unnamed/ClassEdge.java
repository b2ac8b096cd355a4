/*
 * Builds an edge of the class-dependency diagram on top of the graph library's Edge, carrying a
 * link type, the referenced members and a stale mark. An edge built from live data gets its color
 * from DependencyView.edgeStyles at once. An edge read back from GML starts with type -1 and is
 * marked, so it counts as stale until setMarked(false) is called on it.
 */
package unnamed;

import flgl.graph.Edge;
import flgl.graph.GMLobject;
import flgl.graph.Node;

import java.util.List;

/**
 * A link of the class-dependency diagram, from the class that is used (tail) to the class that
 * uses it (head). The link type is 0 for a superclass, 1 for an interface, 2 for an outer and
 * nested class pair and 3 for any other use (DependencyView.updateGraph); it selects the edge style.
 */
class ClassEdge extends Edge {
	final DependencyView view;
	private final int linkType;
	/** The members of the tail class that the head class refers to, of DocItem. */
	List references;
	/** Set while the edge waits to be found again by a refresh; a marked edge is stale. */
	private boolean marked;

	ClassEdge(DependencyView view, Node tail, Node head, int linkType, List references) {
		super(tail, head, null, null, view.edgeProperties);
		this.view = view;
		this.linkType = linkType;
		this.references = references;
		applyStyle();
	}

	/** An edge read from the diagram's GML; the next refresh gives it its type. */
	ClassEdge(DependencyView view, Node tail, Node head, GMLobject gml) {
		super(tail, head, null, gml, view.edgeProperties);
		this.view = view;
		// With type -1, getStyleIndex returns -1, so no style color is applied and the edge is
		// marked stale.
		this.linkType = -1;
		marked = true;
	}

	private void applyStyle() {
		int index = getStyleIndex();
		if (index >= 0)
			setColor(DependencyView.edgeStyles[index].color);
	}

	int getLinkType() {
		return linkType;
	}

	/** The index into DependencyView.edgeStyles, -1 for an edge of unknown type. */
	int getStyleIndex() {
		// Guards the array index: a type from 0 up to the table's last index maps to itself; -1 or
		// any type past the end gives -1.
		return linkType >= 0 && linkType < DependencyView.edgeStyles.length ? linkType : -1;
	}

	void setMarked(boolean marked) {
		this.marked = marked;
	}

	boolean isStale() {
		return marked;
	}
}
