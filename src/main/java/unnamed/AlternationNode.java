/*
 * Models a choice between two sub-rules. It is nullable if either side is, and its first and last
 * sets are the union of both sides' sets. link and remap pass through to both sides, and remap
 * returns a new node, leaving this one as it is.
 */
package unnamed;

import java.util.BitSet;

class AlternationNode extends BitRule {
	BitRule first;
	BitRule second;

	AlternationNode(BitRule first, BitRule second) {
		this.first = first;
		this.second = second;
	}

	@Override
	boolean isNullable() {
		return (this.first.isNullable()) || (this.second.isNullable());
	}

	@Override
	BitSet firstSet() {
		BitSet bs1 = this.first.firstSet();
		BitSet bs2 = this.second.firstSet();

		// Sized to the larger operand; the union's contents do not depend on this size.
		BitSet bs = new BitSet(Math.max(bs1.size(), bs2.size()));

		bs.or(bs2);
		bs.or(bs1);

		return bs;
	}

	@Override
	BitSet lastSet() {
		BitSet bs1 = this.first.lastSet();
		BitSet bs2 = this.second.lastSet();

		BitSet bs = new BitSet(Math.max(bs1.size(), bs2.size()));

		bs.or(bs2);
		bs.or(bs1);

		return bs;
	}

	@Override
	void link(BitSet[] firstSets, BitRule[] owners) {
		this.first.link(firstSets, owners);
		this.second.link(firstSets, owners);
	}

	@Override
	BitRule remap(int[] mapping) {
		return new AlternationNode(this.first.remap(mapping),
				this.second.remap(mapping));
	}
}
