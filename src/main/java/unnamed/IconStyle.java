/*
 * Each constant pairs icon visibility with text visibility, while labels are read live from the
 * icon menu by ordinal. The constant order must therefore match the menu's item order.
 */
package unnamed;

import javax.swing.JMenu;

/**
 * How toolbar buttons show: icon only, text only, or icon and text. The styles are the items of
 * ManagedWindow's icon menu, in that menu's order, and each is named by its item's label.
 */
public enum IconStyle {
	ICON(true, false),
	TEXT(false, true),
	ICON_AND_TEXT(true, true);

	private final boolean iconVisible;
	private final boolean textVisible;

	IconStyle(boolean iconVisible, boolean textVisible) {
		this.iconVisible = iconVisible;
		this.textVisible = textVisible;
	}

	/** The label of this style's item in the icon menu. */
	public String getLabel() {
		return ManagedWindow.getIconMenu().getItem(ordinal()).getText();
	}

	/** The style whose menu item has the given label, ICON if none has. */
	public static IconStyle forLabel(String label) {
		JMenu menu = ManagedWindow.getIconMenu();
		// Stops at whichever runs out first, the constants or the menu items, so an unknown label
		// falls back to ICON.
		for (int i = 0; i < values().length && i < menu.getItemCount(); i++) {
			if (menu.getItem(i).getText().equals(label))
				return values()[i];
		}
		return ICON;
	}

	/**
	 * Static accessors that read the constant's flags; a null style throws NullPointerException.
	 */
	public static boolean isIconVisible(IconStyle style) {
		return style.iconVisible;
	}

	public static boolean isTextVisible(IconStyle style) {
		return style.textVisible;
	}
}
