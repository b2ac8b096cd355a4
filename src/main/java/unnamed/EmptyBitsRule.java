package unnamed;

import java.util.BitSet;

final class EmptyBitsRule extends BitRule {
   BitSet bits = new BitSet(1);

   @Override
   boolean isTrivial() {
      return true;
   }

   @Override
   BitSet getBits() {
      return this.bits;
   }

   @Override
   BitSet getWriteBits() {
      return this.bits;
   }

   @Override
   void link(BitSet[] bitSets, BitRule[] rules) {
   }

   @Override
   BitRule withIndices(int[] indices) {
      return new EmptyBitsRule();
   }
}
