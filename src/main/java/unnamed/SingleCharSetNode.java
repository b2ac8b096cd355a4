/*
 * Leaf rule for one position that matches a single character test. Its first and last sets are the
 * same BitSet holding only its own index, and linking records the node under that index in the
 * rule table.
 */
package unnamed;

import java.util.BitSet;

abstract class SingleCharSetNode extends BitRule {

    static final int SIZE_A = 256;
    static final int SIZE_B = 256;
    protected int index;
    protected BitSet set;

    SingleCharSetNode(int index) {
        this.index = index;
        // Sized to index + 1 so the one set bit fits.
        set = new BitSet(index + 1);
        set.set(index);
    }

    abstract boolean matches(char c);

    @Override
    final boolean isNullable() {
        return false;
    }

    @Override
    final BitSet firstSet() {
        // Returns the shared instance, so a caller that changes it changes this node too.
        return set;
    }

    @Override
    final BitSet lastSet() {
        return set;
    }

    @Override
    final void link(BitSet[] followSet, BitRule[] rebs) {
        rebs[index] = this;
    }
}
