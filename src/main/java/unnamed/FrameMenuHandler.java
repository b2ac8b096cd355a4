/*
 * Prepares and shows a popup menu for a toolbar button tied to a stateful item. It reads the
 * item's current snapshot and its allowed states, then enables each of three static buttons only
 * for a state that is allowed and not already current. The visible check shows only when the owner
 * sits in a PaletteLayeredPane. The button is then marked selected and recorded on the menu before
 * the menu opens at the click point.
 */
package unnamed;

import java.awt.Component;
import java.util.EnumSet;

class FrameMenuHandler extends AdapterBase {
	final ButtonOwner owner;

	FrameMenuHandler(ButtonOwner owner) {
		this.owner = owner;
	}

	@Override
	public void showMenu(Component button, int x, int y) {
		ToolbarButton2 buttonComponent = (ToolbarButton2) button;
		Stateful2 stateObject = ToolbarButton2
				.getItem(buttonComponent);
		Snapshot currentState = stateObject.capture();
		EnumSet availableStates = stateObject.getFlags();
		// For example, a NORMAL item whose flags hold MAXIMIZED and ICONIFIED gets this first
		// button disabled and the other two enabled.
		ButtonOwner.sortNameButton.setEnabled(currentState != Snapshot.NORMAL
				&& availableStates.contains(Snapshot.NORMAL));
		ButtonOwner.sortSizeButton
				.setEnabled(currentState != Snapshot.MAXIMIZED
						&& availableStates
								.contains(Snapshot.MAXIMIZED));
		ButtonOwner.sortTypeButton
				.setEnabled(currentState != Snapshot.ICONIFIED
						&& availableStates
								.contains(Snapshot.ICONIFIED));
		owner.visibleCheck.setVisible(owner.getParent() instanceof PaletteLayeredPane);
		if (currentState != Snapshot.ICONIFIED) {
			stateObject.close();
		}
		buttonComponent.setForcedSelected(true);
		owner.sortMenu.setValue(buttonComponent);
		owner.sortMenu.show(button, x, y);
	}
}
