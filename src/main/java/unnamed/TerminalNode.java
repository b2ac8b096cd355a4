/*
 * Wraps a BitRule as a node that is never nullable; remapping wraps the delegate's remapped rule
 * again, so that holds.
 */
package unnamed;

final class TerminalNode extends BitSetForwarder {
	TerminalNode(BitRule rule) {
		super(rule);
	}

	@Override
	boolean isNullable() {
		return false;
	}

	@Override
	BitRule remap(int[] remapping) {
		return new TerminalNode(this.delegate.remap(remapping));
	}
}
