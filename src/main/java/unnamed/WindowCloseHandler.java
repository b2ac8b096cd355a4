/*
 * Turns the window-closing event into an exit request on the owning ActionManager.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window asks to exit the application, as the exit command does.
 */
class WindowCloseHandler extends WindowAdapter {
	final ActionManager owner;

	WindowCloseHandler(ActionManager owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		// Nothing is disposed here; the outcome is left to requestExit.
		owner.requestExit();
	}
}
