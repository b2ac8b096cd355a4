/*
 * ImageIcon loaded from a file's absolute path that also keeps the File so callers can get it
 * back.
 */
package unnamed;

import java.io.File;

import javax.swing.ImageIcon;

public class FileIcon extends ImageIcon {
	private File file;

	public FileIcon(File file) {
		super(file.getAbsolutePath());
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
