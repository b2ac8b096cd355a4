/*
 * Walks a binary-tree structure's nodes row by row, flattening the per-row lists into one sequence
 * and skipping empty rows. Removal is not supported.
 */
package solsavo.viewer.presentation;

import java.util.Iterator;
import java.util.List;

class BTStructIterator implements Iterator {
	final SimpleBinaryTreeView.BTStructData data;

    BTStructIterator(SimpleBinaryTreeView.BTStructData btstructdata) {
        super();
        data = btstructdata;
        // If the first row is empty, the iterator steps forward at once so the first nextNode
        // lands on a real item.
        if(listIndex < data.rowLists.size() && itemIndex >= ((List)data.rowLists.get(listIndex)).size())
            advance();
    }

    public boolean hasNext() {
        return listIndex < data.nodeRefs.length;
    }

    public NodeData nextNode() {
        NodeData nodedata = (NodeData)((List)data.rowLists.get(listIndex)).get(itemIndex);
        advance();
        return nodedata;
    }

    /**
     * Take three rows sized 2, 0 and 1, with nodeRefs.length 3. The iterator yields row 0 items 0
     * and 1, skips row 1, and yields row 2 item 0. That leaves listIndex at 3, so hasNext is
     * false.
     */
    private void advance() {
        for(itemIndex++; listIndex < data.nodeRefs.length && itemIndex >= ((List)data.rowLists.get(listIndex)).size();) {
            listIndex++;
            itemIndex = 0;
        }

    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public Object next() {
        return nextNode();
    }

    private int listIndex;
    private int itemIndex;
}
