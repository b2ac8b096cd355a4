/*
 * Loads the session files of a directory at construction and keeps them in a sorted list and a
 * name map. It opens one shared HistoryDialog for adding or managing them, and flush pushes the
 * current list to the listener.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * The named sessions: each is a file in the settings directory whose first line is '*' and the
 * escaped name (as {@link ActionManager} writes and reads them). Keeps the list, sorted by name,
 * and shows it in the window's menu and in a {@link HistoryDialog}.
 */
class BookmarkManager {
	/** the sessions, in menu order */
	final List bookmarks = new ArrayList();
	/** name to session */
	final Map names = new HashMap();
	final FileChooserListener saver;
	/** where the session files are */
	final File dir;
	/** the current session, or <code>null</code> */
	NamedFile selected;
	HistoryDialog historyDialog;

	BookmarkManager(FileChooserListener saver, File dir) {
		this.saver = saver;
		this.dir = dir;
		// A null or unreadable directory leaves both collections empty.
		File[] files = dir == null ? null : dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (!files[i].isFile())
				continue;
			Object data = FileIndexCache.readChars(files[i]);
			if (!(data instanceof char[]))
				continue;
			String text = new String((char[]) data);
			int end = text.indexOf('\n');
			// Skips files that have no line break (end -1), have '*' alone before it (end 1), or
			// do not start with '*'.
			if (end <= 1 || text.charAt(0) != '*')
				continue;
			String name = StringUtil.unescape(text, 1, end);
			// Of two files with the same name, only the first one listed is kept.
			if (names.containsKey(name))
				continue;
			NamedFile entry = new NamedFile(name, files[i]);
			bookmarks.add(entry);
			names.put(name, entry);
		}
		// Sorts by NamedFile's natural order; the list is raw, so NamedFile must be Comparable.
		Collections.sort(bookmarks);
	}

	/** @return the sessions, in menu order */
	NamedFile[] getEntries() {
		return (NamedFile[]) bookmarks.toArray(new NamedFile[bookmarks.size()]);
	}

	/** Shows the list in the window's menu. */
	void flush() {
		saver.onSelectionChanged(getEntries());
	}

	/** Asks for the name of a new session and saves the window state as it. */
	void addBookmark(Component parent) {
		showDialog(parent).getVisibleBounds(parent);
	}

	/** Shows the list of sessions, to open, sort or delete them. */
	void removeBookmark(Component parent) {
		HistoryDialog dialog = showDialog(parent);
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}

	private HistoryDialog showDialog(Component parent) {
		// The dialog is made once, owned by the first parent's window, and reused for all later
		// calls, even from another window.
		if (historyDialog == null) {
			Window owner = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
			if (owner instanceof Dialog)
				historyDialog = new HistoryDialog(this, (Dialog) owner);
			else
				historyDialog = new HistoryDialog(this, (Frame) owner);
		}
		return historyDialog;
	}
}
