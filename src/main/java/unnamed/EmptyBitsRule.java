/*
 * Rule that matches nothing: it is always nullable, its first and last sets are one BitSet this
 * class never sets, linking does nothing, and remapping returns a new instance.
 */
package unnamed;

import java.util.BitSet;

final class EmptyBitsRule extends BitRule {
   BitSet bits = new BitSet(1);

   @Override
   boolean isNullable() {
      return true;
   }

   @Override
   BitSet firstSet() {
      return this.bits;
   }

   @Override
   BitSet lastSet() {
      return this.bits;
   }

   @Override
   void link(BitSet[] bitSets, BitRule[] rules) {
   }

   @Override
   BitRule remap(int[] indices) {
      return new EmptyBitsRule();
   }
}
