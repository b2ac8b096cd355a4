/*
 * The cancel flag is a one-element array shared with the starting code, so a change made there is
 * seen here. As a daemon thread it never keeps the JVM from exiting.
 */
package unnamed;

import java.awt.GraphicsEnvironment;

/**
 * Loads the list of installed fonts in the background during the start, so the first font
 * chooser or editor does not wait for it. Stops before loading if the start cancels it first.
 */
class FontWarmer extends Thread {
	private final boolean[] cancelled;

	FontWarmer(boolean[] cancelled) {
		this.cancelled = cancelled;
		setDaemon(true);
	}

	public void run() {
		// The flag is read once; setting it after this check does not stop the font call.
		if (!cancelled[0])
			GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	}
}
