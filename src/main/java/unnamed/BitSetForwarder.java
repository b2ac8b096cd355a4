/*
 * Wraps another rule, reports itself as nullable and reuses the delegate's first and last sets.
 * Linking ORs the first set into sets[k] for each position k in the last set, and remapping wraps
 * the remapped delegate again.
 */
package unnamed;

import java.util.BitSet;

class BitSetForwarder extends BitRule {
  BitRule delegate;


  BitSetForwarder(BitRule delegate) {
    this.delegate = delegate;
  }


  @Override
  boolean isNullable() {
    return true;
  }


  @Override
  BitSet firstSet() {
    return delegate.firstSet();
  }


  @Override
  BitSet lastSet() {
    return delegate.lastSet();
  }


  @Override
  void link(BitSet[] sets, BitRule[] rules) {
    delegate.link(sets, rules);
    BitSet mask = lastSet();
    BitSet setBits = firstSet();
    for(int k = mask.size(); k > 0; ) {
      if(mask.get(--k)) {
        sets[k].or(setBits);
      }
    }
  }


  @Override
  BitRule remap(int[] map) {
    return new BitSetForwarder(delegate.remap(map));
  }
}
