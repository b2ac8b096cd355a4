/*
 * Keeps a copied graph's node and edge arrays together in one serializable object, along with the
 * CCPU it was given; other classes reach the private constructor through the EmptyMarker overload.
 */
package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;

import java.io.Serializable;

/**
* Serializable object to hold clipboard data.<p>
**/

class GraphSnapshot
	implements Serializable
{

public Node nodes[];
public Edge edges[];

private GraphSnapshot(CCPU handler)
    {
    this.handler = handler;
    }

GraphSnapshot(CCPU handler, EmptyMarker marker)
    {
    this(handler);
    }

final CCPU handler;

}
