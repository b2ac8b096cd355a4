package unnamed;

import java.awt.Component;

/**
 * A bar that PaletteLayeredPane lays over the top or bottom edge of its content. An auto-hiding bar
 * keeps only its reserved height free and covers the content while it is shown.
 */
interface PalettePanel {
	/** @return the bar's component */
	Component getComponent();

	/** @return the height kept free for the bar while it uses its reserved height */
	int getReservedHeight();

	/** @return true if the bar lies on the top edge, false for the bottom edge */
	boolean isOnTop();

	/** @return true if the content gives way only by the reserved height */
	boolean usesReservedHeight();
}
