package unnamed;

import java.util.Comparator;

class NodeComparator implements Comparator {

    // orders by compareOrder first, then by natural order
    public int compareNodes( OrderedNode node1, OrderedNode node2 )
    {
        int result = node1.compareOrder( node2 );
        if( result != 0 ) return result;
        return node1.compareTo(node2);
    }

    public int compare(Object first, Object second) {
        OrderedNode firstNode = (OrderedNode) first;
        OrderedNode secondNode = (OrderedNode) second;
        return compareNodes( firstNode, secondNode );
    }
}
