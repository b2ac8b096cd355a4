/*
 * Walks every NodeData across the lists of an LLStructData, list by list in order, skipping empty
 * lists so hasNext is true only when an entry is available. The position is index, selecting the
 * list, plus innerIndex, selecting the entry, and advance steps past exhausted and empty lists.
 */
package solsavo.viewer.presentation;

import java.util.Iterator;

class LinkedListDataIterator implements Iterator {
  final SimpleLinkedListView.LLStructData structData;
  private int index = 0;
  private int innerIndex = 0;

  LinkedListDataIterator(SimpleLinkedListView.LLStructData paramLLStructData) {
    this.structData = paramLLStructData;

    // This only runs when list 0 is empty; advance then raises innerIndex to 1, still past its
    // end, and skips ahead. List sizes 0, 0, 2 leave index 2, innerIndex 0.
    if ((this.index < this.structData.lists.length) && (this.innerIndex >= this.structData.lists[this.index].size()))
      advance();
  }

  public boolean hasNext() {
    return this.index < this.structData.lists.length;
  }

  /**
   * Callers must check hasNext first; past the end lists[index] is out of bounds.
   */
  public NodeData nextNodeData() {
    NodeData nodeData = (NodeData)this.structData.lists[this.index].get(this.innerIndex);
    advance();
    return nodeData;
  }

  private void advance() {
    this.innerIndex += 1;

    while ((this.index < this.structData.lists.length) && (this.innerIndex >= this.structData.lists[this.index].size())) {
      this.index += 1;
      this.innerIndex = 0;
    }
  }

  public void remove() {
    // Removal is not supported.
    throw new UnsupportedOperationException();
  }

  public Object next() {
    return nextNodeData();
  }
}
