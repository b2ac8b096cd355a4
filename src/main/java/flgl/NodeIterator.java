package flgl;

import flgl.graph.Node;

import java.util.Iterator;
import java.util.NoSuchElementException;

class NodeIterator {

/**
*  Iterator over the nodes of the graph, followed by the layout's
*  extra nodes.
*/

public boolean hasNext()
    {
    return pending != null || nodeIterator.hasNext();
    }

public Node next()
    throws NoSuchElementException
    {
    if (pending != null)
        {
        Node result = pending;
        pending = layout.graph.nextNode(pending);
        return result;
        }
    else
        return (Node)nodeIterator.next();
    }

public NodeIterator(Layout layout)
    {
    this.layout = layout;
    pending = layout.graph.firstNode();
    nodeIterator = layout.extraNodes.iterator();
    }

final Layout layout;

private Node pending;               // Next graph node to return

private Iterator nodeIterator;      // Iterator over the extra nodes

}
