package unnamed;

import java.io.File;

/**
 * What the named-session list ({@link BookmarkManager}) asks of the main window.
 */
interface FileChooserListener {

	/**
	 * Saves the window state as the named session in the file, and with <code>load</code> makes it
	 * the current session.
	 * @return whether it was saved (and loaded)
	 */
	boolean confirmSave(String name, File file, boolean always, boolean requireFile, boolean load);

	/** Loads the session saved in the file. */
	void onFileChosen(File file);

	/** Shows the sessions, in this order, in the window's menu. */
	void onSelectionChanged(NamedFile[] entries);
}
