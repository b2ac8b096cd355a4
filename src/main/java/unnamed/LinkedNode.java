/*
 * Singly linked node holding a count. Static accessors read and write its fields, and both setters
 * return the value just stored.
 */
package unnamed;

class LinkedNode
{
  LinkedNode next;
  int count;

  LinkedNode()
  {
  }

  static int getCount(LinkedNode node)
  {
    return node.count;
  }

  static LinkedNode getNext(LinkedNode node)
  {
    return node.next;
  }

  static int setCount(LinkedNode node, int count)
  {
    node.count = count;
    return count;
  }

  LinkedNode(PasteChoiceListener listener)
  {
    this();
  }

  static LinkedNode setNext(LinkedNode node, LinkedNode next)
  {
    node.next = next;
    return next;
  }
}
