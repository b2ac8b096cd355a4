package unnamed;

import java.util.BitSet;

final class AndNode
    extends BitRule
{
  BitRule left;
  BitRule right;
    
  boolean isConstant()
  {
    return left.isConstant() && right.isConstant();
  }

  BitSet trueBits()
  {
    if(left.isConstant())
    {
      BitSet leftBits = left.trueBits();
      BitSet rightBits = right.trueBits();
      BitSet union = new BitSet(Math.max(leftBits.size(), rightBits.size()));
      union.or(rightBits);
      union.or(leftBits);
      return union;
    } else
    {
      return left.trueBits();
    }
  }

  BitSet falseBits()
  {
    if(right.isConstant())
    {
      BitSet leftBits = left.falseBits();
      BitSet rightBits = right.falseBits();
      BitSet union = new BitSet(Math.max(leftBits.size(), rightBits.size()));
      union.or(rightBits);
      union.or(leftBits);
      return union;
    } else
    {
      return right.falseBits();
    }
  }

  void apply(BitSet sets[], BitRule rules[])
  {
    left.apply(sets, rules);
    right.apply(sets, rules);
    BitSet leftFalse = left.falseBits();
    BitSet rightTrue = right.trueBits();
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
