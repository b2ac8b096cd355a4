/*
 * Builds the follow sets of a parsed pattern's positions and a per-character table of which
 * characters some first position accepts.
 */
package unnamed;

import java.util.BitSet;

/**
 * The positions of a parsed pattern: its leaves numbered 0 .. nodeCount - 1, the last one the
 * accepting end marker, and the follow set of each position.
 */
final class AutomatonSpec {
    final BitRule root;
    final int nodeCount;
    final BitSet[] followSets;
    final SingleCharSetNode[] nodes;

    AutomatonSpec(BitRule root, int nodeCount) {
        this.root = root;
        this.nodeCount = nodeCount;
        this.followSets = new BitSet[nodeCount];
        for (int i = 0; i < nodeCount; i++)
            followSets[i] = new BitSet(nodeCount);
        BitRule[] owners = new BitRule[nodeCount];
        // link fills both arrays; afterwards every slot of owners holds the leaf at that position,
        // which the cast below relies on.
        root.link(followSets, owners);
        this.nodes = new SingleCharSetNode[nodeCount];
        for (int i = 0; i < nodeCount; i++)
            nodes[i] = (SingleCharSetNode) owners[i];
    }

    /** For each character, whether a match can start with it. */
    boolean[] nullableFlags() {
        boolean[] flags = new boolean[65536];
        BitSet first = root.firstSet();
        // Every first position is tested against all 65536 char values, so the cost is the size of
        // the first set times 65536; a character stays false only if no first position matches it.
        for (int i = first.nextSetBit(0); i >= 0; i = first.nextSetBit(i + 1)) {
            for (int ch = 0; ch < flags.length; ch++)
                if (nodes[i].matches((char) ch))
                    flags[ch] = true;
        }
        return flags;
    }
}
