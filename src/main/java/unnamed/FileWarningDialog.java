/*
 * Static helper with no instances. A file that does not exist passes, so callers may still create
 * it; only an existing file that cannot be read is refused.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

/** Warns before a chosen file is opened or written when the program cannot read it. */
final class FileWarningDialog {

	private FileWarningDialog() {
	}

	/** Returns false (after an error message naming the file) when the file exists but cannot be read. */
	static boolean checkFileAccess(Component parent, File file) {
		if (file.exists() && !file.canRead()) {
			MessageDialog.showError(parent, file.getPath());
			return false;
		}
		return true;
	}
}
