package unnamed;

import java.util.BitSet;

/**
 * A node of a parsed pattern, seen as a set of positions: each leaf ({@link SingleCharSetNode})
 * is one numbered position. {@link AutomatonSpec} computes the follow sets from these nodes and
 * {@link Automaton2} builds its states from them.
 */
abstract class BitRule {

    /** True if the node matches the empty string. */
    abstract boolean isNullable();

    /** The positions that can match the first character. */
    abstract BitSet firstSet();

    /** The positions that can match the last character. */
    abstract BitSet lastSet();

    /**
     * Adds this node's follow positions to followSets and stores each leaf in owners at its
     * position.
     */
    abstract void link(BitSet[] followSets, BitRule[] owners);

    /** A copy of this node whose leaves take new positions from nextIndex[0] onward. */
    abstract BitRule remap(int[] nextIndex);
}
