/*
 * A BorderLayout that, whenever the ActionManager's toolBar is added, records the constraints it
 * was added with in marker and its orientation in clickCount. Other components are laid out as
 * usual.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

class OrientationTrackingLayout extends BorderLayout {

	final ActionManager mainWindow;

	OrientationTrackingLayout(ActionManager mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void addLayoutComponent(Component component, Object constraints) {
		super.addLayoutComponent(component, constraints);
		// An identity check, so only that exact toolbar instance is recorded.
		if (component != mainWindow.toolBar)
			return;
		mainWindow.marker = constraints;
		mainWindow.clickCount = mainWindow.toolBar.getOrientation();
	}
}
