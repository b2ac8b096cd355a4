package unnamed;

import flgl.gui_util.GBLPanel;

/**
 * A panel that offers a choice of items and is told through {@link ItemSelectListener} when one
 * becomes selected. Written from that listener, its one user; no file of the program builds one.
 */
abstract class ChoicePanel extends GBLPanel {
	/** Called when an item of the panel's choice becomes selected. */
	abstract void onItemSelected();
}
