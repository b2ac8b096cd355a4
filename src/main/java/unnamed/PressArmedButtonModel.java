/*
 * isArmed also reports true while the button is pressed, so the model's release still fires the
 * action when the mouse is no longer over the button.
 */
package unnamed;

import javax.swing.DefaultButtonModel;

/**
 * Button model of a window bar button: a pressed button counts as armed, so it acts when released
 * even after the mouse left it while the bar was relaid out.
 */
class PressArmedButtonModel extends DefaultButtonModel {
	final ToolbarButton2 button;
	final ButtonOwner owner;

	PressArmedButtonModel(ToolbarButton2 button, ButtonOwner owner) {
		this.button = button;
		this.owner = owner;
	}

	public boolean isArmed() {
		return super.isArmed() || isPressed();
	}
}
