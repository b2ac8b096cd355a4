/*
 * A character class held as a bit set: add and addRange set bits, matches tests the character's
 * bit, and remap copies the bits under a new index.
 */
package unnamed;

import java.util.BitSet;

class BitSetCharClass extends SingleCharSetNode {
    BitSet chars = new BitSet(256 + 1);
    
    BitSetCharClass(int index) {
        super(index);
    }
    
    void add(int c) { chars.set(c); }
    void addRange(int lower, int upper) {
        for (int i = lower; i <= upper; i++) {
            chars.set(i);
        }
    }
    @Override
    boolean matches(char c) { return chars.get(c); }

    @Override
    BitRule remap(int[] nextIndex) {
        // Takes the current nextIndex[0] and then increments it, so successive remaps get
        // consecutive indices.
        BitSetCharClass copy = new BitSetCharClass(nextIndex[0]++);
        copy.chars = (BitSet)chars.clone();
        return copy;
    }
}
