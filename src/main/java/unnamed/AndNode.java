/*
 * Represents two rules matched one after the other, deriving nullability and first and last
 * position bit sets from its two children. link first recurses into both children, then adds
 * right's first set to sets[i] for each position i in left's last set. remap builds a new node
 * whose children are remapped through the same array.
 */
package unnamed;

import java.util.BitSet;

final class AndNode
    extends BitRule
{
  BitRule left;
  BitRule right;
    
  boolean isNullable()
  {
    return left.isNullable() && right.isNullable();
  }

  BitSet firstSet()
  {
    // When left can match empty, a position that starts right can also start the pair; otherwise
    // only left's first positions count.
    if(left.isNullable())
    {
      BitSet leftBits = left.firstSet();
      BitSet rightBits = right.firstSet();
      BitSet union = new BitSet(Math.max(leftBits.size(), rightBits.size()));
      union.or(rightBits);
      union.or(leftBits);
      return union;
    } else
    {
      return left.firstSet();
    }
  }

  BitSet lastSet()
  {
    if(right.isNullable())
    {
      BitSet leftBits = left.lastSet();
      BitSet rightBits = right.lastSet();
      BitSet union = new BitSet(Math.max(leftBits.size(), rightBits.size()));
      union.or(rightBits);
      union.or(leftBits);
      return union;
    } else
    {
      return right.lastSet();
    }
  }

  void link(BitSet sets[], BitRule rules[])
  {
    left.link(sets, rules);
    right.link(sets, rules);
    BitSet leftFalse = left.lastSet();
    BitSet rightTrue = right.firstSet();
    // Scans bit indices from size()-1 down to 0; sets needs an entry for every bit that can be set
    // in left's last set.
    int i = leftFalse.size();
    do
    {
      if(--i < 0)
        break;
      if(leftFalse.get(i))
        sets[i].or(rightTrue);
    } while(true);
  }

  BitRule remap(int mapping[])
  {
    AndNode node = new AndNode();
    node.left = left.remap(mapping);
    node.right = right.remap(mapping);
    return node;
  }
}
