/*
 * Pairs a BitSet with an int index in mutable, package-visible fields.
 */
package unnamed;

import java.util.BitSet;

final class IndexedBitSet
{
	IndexedBitSet(BitSet bits, int index)
	{
		this.bits = bits;
		this.index = index;
	}

	int index;

	BitSet bits;
}
