/*
 * Iterates over the NodeData held in an LHStructData's rowLists, an array of lists whose items are
 * themselves lists of nodes. listIndex, itemIndex and elementIndex mark the next node. The
 * constructor moves off an empty starting position, and nextNode reads a node and then calls
 * advance. remove is unsupported.
 */
package solsavo.viewer.presentation;

import java.util.Iterator;
import java.util.List;

class NodeIterator implements Iterator
{
    NodeIterator(SimpleLinkedHashView.LHStructData data)
    {
        structData = data;
        if (listIndex < structData.rowLists.length) {
            if (itemIndex >= structData.rowLists[listIndex].size()) {
                if (hasNext())
                    advance();
            }
            else if (elementIndex >= ((List) structData.rowLists[
                listIndex].get(itemIndex)).size())
            {
                if (hasNext())
                    advance();
            }
        }
    }
    
    /**
     * True when the current outer list is non-empty; otherwise scans forward for any non-empty
     * later list.
     */
    public boolean hasNext()
    {
        if (listIndex >= structData.rowLists.length)
            return false;
        if (structData.rowLists[listIndex].size() > 0)
            return true;
        int i;
        for (i = listIndex; i < structData.rowLists.length &&
            structData.rowLists[i].size() == 0; ++i)
            ;
        return (i < structData.rowLists.length);
    }
    
    public NodeData nextNode()
    {
        NodeData res = (NodeData) ((List) structData.rowLists[
            listIndex].get(itemIndex)).get(elementIndex);
        advance();
        return res;
    }
    
    private void advance()
    {
        ++elementIndex;
        
        // An empty current outer list resets the inner indexes and skips listIndex forward to a
        // non-empty list.
        if (structData.rowLists[listIndex].size() == 0) {
            elementIndex = 0;
            itemIndex = 0;
            while (structData.rowLists[listIndex].size() == 0)
                ++listIndex;
        }
        
        // Moves past exhausted inner lists, then past exhausted outer lists, resetting lower
        // indexes to 0. With inner sizes 2 and 1, the positions run (0,0), (0,1), (1,0), then on
        // to the next outer list.
        while (listIndex < structData.rowLists.length &&
            elementIndex >= ((List) structData.rowLists[
            listIndex].get(itemIndex)).size())
        {
            ++itemIndex;
            elementIndex = 0;
            while (listIndex < structData.rowLists.length &&
                itemIndex >= structData.rowLists[listIndex].size())
            {
                ++listIndex;
                itemIndex = 0;
            }
        }
    }
    
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
    
    public Object next()
    {
        return nextNode();
    }
    
    private int listIndex;
    private int itemIndex;
    private int elementIndex;
    final SimpleLinkedHashView.LHStructData structData;
}
