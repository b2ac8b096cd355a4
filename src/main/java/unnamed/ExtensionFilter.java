package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Filters files which do not have the given extension.
    Does not consider whether the user typed the extension
    correctly, or may want to use other extensions for the
    same thing. */
public class ExtensionFilter extends FileFilter {

	private String extension;
	private String description;

	/** Must not be null. Matching is not case sensitive.
	    The extension is given without the leading dot (.),
	    which is added here. */
	public ExtensionFilter(String extension, String description) {
		this.extension = "." + extension.toLowerCase();
		this.description = description;
	}

	/** Accepts all real directories as well. */
	@Override
	public boolean accept(File file) {
		if (DirectoryUtil.isRealDirectory(file))
			return true;
		return file.getName().toLowerCase().endsWith(extension);
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return getDescription();
	}

	public String getExtension() {
		return extension;
	}
}
