/*
 * Character class that matches every char not in its bit set.
 */
package unnamed;

import java.util.BitSet;

final class NegatedBitSetCharClass extends BitSetCharClass {
    NegatedBitSetCharClass(int id) {
        super(id);
        // Bit 256 is set on every new instance before any other bits.
        this.chars.set(256);
    }
    
    @Override
    boolean matches(char c) {
        return !this.chars.get(c);
    }
    
    @Override
    BitRule remap(int[] idCounter) {
        // The clone takes the next id from the shared counter, advancing it, and gets its own copy
        // of the bit set so later changes do not affect the source.
        NegatedBitSetCharClass clone = 
            new NegatedBitSetCharClass(idCounter[0]++);
        clone.chars = (BitSet)this.chars.clone();
        return clone;
    }
}
