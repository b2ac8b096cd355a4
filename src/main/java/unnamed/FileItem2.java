/*
 * Wraps a File for display in a list, showing only its name while equality and hashing use the
 * whole file, so same-named files from different folders stay distinct.
 */
package unnamed;

import java.io.File;

/**
 * An entry of the file list of a {@link FileBrowserPanel}; equal entries hold equal files.
 */
class FileItem2 {
	private final File file;

	FileItem2(File file) {
		this.file = file;
	}

	File getFile() {
		return file;
	}

	public boolean equals(Object o) {
		return o instanceof FileItem2 && file.equals(((FileItem2) o).file);
	}

	public int hashCode() {
		return file.hashCode();
	}

	public String toString() {
		return file.getName();
	}
}
