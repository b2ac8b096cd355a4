/*
 * Background thread that runs one file check.
 */
package unnamed;

import javax.swing.filechooser.FileFilter;

/** Runs FileChecker.checkFiles off the event thread and marks the session's queue finished. */
class CheckThread extends Thread {
	private final String[] files;
	private final boolean recursive;
	private final FileFilter filter;
	private final Settings settings;
	private final MessageQueue msg;

	CheckThread(String[] files, boolean recursive, FileFilter filter, Settings settings, MessageQueue msg) {
		this.files = files;
		this.recursive = recursive;
		this.filter = filter;
		this.settings = settings;
		this.msg = msg;
	}

	public void run() {
		try {
			FileChecker.checkFiles(files, recursive, filter, settings, msg);
		} finally {
			// This is in finally, so the queue is marked even when checkFiles throws, and the
			// exception still ends the thread.
			msg.active = true;
		}
	}
}
