package unnamed;

import java.util.BitSet;

class BitSetForwarder extends BitRule {
  BitRule delegate;


  BitSetForwarder(BitRule delegate) {
    this.delegate = delegate;
  }


  @Override
  boolean isTrivial() {
    return true;
  }


  @Override
  BitSet getSetBits() {
    return delegate.getSetBits();
  }


  @Override
  BitSet getMask() {
    return delegate.getMask();
  }


  @Override
  void applyTo(BitSet[] sets, BitRule[] rules) {
    delegate.applyTo(sets, rules);
    BitSet mask = getMask();
    BitSet setBits = getSetBits();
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
