/*
 * Keeps its ActionManager owner but overrides nothing, so every frame operation is
 * DefaultDesktopManager's.
 */
package unnamed;

import javax.swing.DefaultDesktopManager;

/**
 * Desktop manager of the main window's desktop. Nothing in the program shows what it did beyond
 * the default manager, so it manages the internal frames as the default manager does.
 */
class DesktopManagerHandler extends DefaultDesktopManager {
	final ActionManager owner;

	DesktopManagerHandler(ActionManager owner) {
		this.owner = owner;
	}
}
