/*
 * A menu item that hides and disables itself when the current mode mask shares no bit with its
 * visibility mask. setMode stores the outcome in a flag, and the isVisible and isEnabled overrides
 * combine that flag with Swing's own state. setVisible and setEnabled therefore still apply within
 * permitted modes. The default mask covers the low sixteen bits.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Menu item with mnemonic, tool tip, accelerator and action command, shown only in the modes of
 * its visibility mask (see {@link LevelProperty}).
 */
public class AcceleratedMenuItem extends JMenuItem implements LevelProperty {
	private boolean hidden;
	private int visibilityMask = 0x0000FFFF;

	public AcceleratedMenuItem(String text) {
		super(text);
	}

	/**
	 * @param text caption
	 * @param actionCommand command sent to the listeners, or <code>null</code> for the caption
	 */
	public AcceleratedMenuItem(String text, String actionCommand) {
		// (char)0 skips the mnemonic, a keyCode of 0 skips the accelerator, and a null action
		// command keeps the caption.
		this(0x0000FFFF, text, (char)0, null, 0, 0, actionCommand);
	}

	/**
	 * @param visibilityMask modes in which enabled, see {@link LevelProperty}
	 * @param text caption
	 */
	public AcceleratedMenuItem(int visibilityMask, String text) {
		this(visibilityMask, text, (char)0, null, 0, 0, null);
	}

	/**
	 * @param visibilityMask modes in which enabled, see {@link LevelProperty}
	 * @param text caption
	 * @param mnemonic mnemonic key or <code>0</code>
	 * @param tooltip popup text or <code>null</code>
	 * @param keyCode accelerator key code or <code>0</code>
	 * @param modifiers accelerator modifiers
	 * @param actionCommand command sent to the listeners, or <code>null</code> for the caption
	 */
	public AcceleratedMenuItem(int visibilityMask, String text, char mnemonic, String tooltip,
			int keyCode, int modifiers, String actionCommand) {
		super(text);
		this.visibilityMask = visibilityMask;
		if (mnemonic != (char)0)
			setMnemonic(mnemonic);
		if (tooltip != null)
			setToolTipText(tooltip);
		if (keyCode > 0)
			setAccelerator(KeyStroke.getKeyStroke(keyCode, modifiers));
		if (actionCommand != null)
			setActionCommand(actionCommand);
	}

	/**
	 * A new mask does not recompute hidden; it takes effect at the next setMode.
	 */
	public void setLevel(int mask) {
		visibilityMask = mask;
	}

	public int getLevel() {
		return visibilityMask;
	}

	public void setMode(int mask) {
		// E.g. mode 0x0004 against mask 0x0003 gives 0 and hides the item, while mode 0x0002 shows
		// it.
		hidden = (mask & visibilityMask) == 0;
	}

	@Override
	public boolean isVisible() {
		return !hidden && super.isVisible();
	}

	@Override
	public boolean isEnabled() {
		return !hidden && super.isEnabled();
	}
}
