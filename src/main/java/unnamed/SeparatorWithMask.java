/*
 * Separator that reports itself as hidden and disabled when the current mode shares no bits with
 * its mask.
 */
package unnamed;

import javax.swing.JSeparator;

public class SeparatorWithMask extends JSeparator implements LevelProperty {
	private boolean hiddenByMask;
	private int mask;

	public SeparatorWithMask(int mask) {
		this.mask = mask;
	}

	public void setLevel(int v) {
		mask = v;
	}

	public int getLevel() {
		return mask;
	}

	public void setMode(int mode) {
		// For example, mask 0b0110 with mode 0b0100 stays shown, while mode 0b1001 gives 0 and
		// hides it; a mask set later takes effect only at the next setMode call.
		hiddenByMask = (mode & mask) == 0;
	}

	@Override
	public boolean isVisible() {
		return !hiddenByMask && super.isVisible();
	}

	@Override
	public boolean isEnabled() {
		return !hiddenByMask && super.isEnabled();
	}
}
