/*
 * Sorts MethodEntry objects by compareOrder and uses their natural compareTo only to break ties.
 */
package unnamed;

import java.util.Comparator;

class NodeComparator implements Comparator {

    // orders by compareOrder first, then by natural order
    public int compareNodes( MethodEntry node1, MethodEntry node2 )
    {
        int result = node1.compareOrder( node2 );
        // A nonzero result decides alone: compareOrder returning -1 puts node1 first without
        // calling compareTo.
        if( result != 0 ) return result;
        return node1.compareTo(node2);
    }

    public int compare(Object first, Object second) {
        MethodEntry firstNode = (MethodEntry) first;
        MethodEntry secondNode = (MethodEntry) second;
        return compareNodes( firstNode, secondNode );
    }
}
