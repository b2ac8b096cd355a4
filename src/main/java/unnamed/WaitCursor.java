/*
 * Shows a wait cursor on every frame and its owned windows. Nested calls are counted, so only the
 * outermost showWait and hideWait change the cursors. Callers pair the two calls, and reset forces
 * the default cursor and clears the count.
 */
package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.RootPaneContainer;

public final class WaitCursor {
	/**
	 * Count of outstanding showWait calls; for example, show, show, hide leaves 1 and keeps the
	 * wait cursor.
	 */
	private static int waitDepth = 0;

	private WaitCursor() { }

	public static void showWait() {
		waitDepth++;
		if (waitDepth > 1)
			return;
		applyCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), true);
	}

	/**
	 * Extra hideWait calls push the count below zero and reapply the default cursor each time.
	 */
	public static void hideWait() {
		waitDepth--;
		if (waitDepth > 0) return;
		applyCursor(Cursor.getDefaultCursor(), false);
	}

	public static void reset() {
		applyCursor(Cursor.getDefaultCursor(), false);
		waitDepth = 0;
	}

	public static Cursor currentCursor() {
		if (waitDepth > 0)
			return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		return null;
	}

	/**
	 * Sets the cursor on each frame, on each window it directly owns, and on their glass panes.
	 * Showing the glass pane during a wait lets its cursor appear over the content. The toolkit
	 * sync then pushes the change to the display at once.
	 */
	private static void applyCursor(Cursor cursor, boolean glass) {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof RootPaneContainer) {
				Component glassPane = ((RootPaneContainer) frames[i]).getGlassPane();
				glassPane.setCursor(cursor);
				glassPane.setVisible(glass);
			}
			frames[i].setCursor(cursor);
			Window[] windows = frames[i].getOwnedWindows();
			for (int j = 0; j < windows.length; j++) {
				if (windows[j] instanceof RootPaneContainer) {
					Component glassPane = ((RootPaneContainer) windows[j]).getGlassPane();
					glassPane.setCursor(cursor);
					glassPane.setVisible(glass);
				}
				windows[j].setCursor(cursor);
			}
		}
		Toolkit.getDefaultToolkit().sync();
	}		
}
