/*
 * Holds, unchanged after construction, a class file to read into the diagram, together with its
 * copy in the alternate output folder, the project entry it came from and its class name when
 * known.
 */
package unnamed;

/** A class file of the project to read into the diagram, with the project entry it comes from. */
class FileEntry {
	/** The class file, or the archive that holds the classes. */
	final RelativeFile file;
	/** The class file in the alternate output folder, or null. */
	final RelativeFile sourceFile;
	/** The project entry: the source file, folder or archive. */
	final RelativeFile root;
	/** The class name, if known before the file is read. */
	final String className;
	final boolean isInterface;

	FileEntry(RelativeFile file, RelativeFile sourceFile, RelativeFile root, String className,
			boolean isInterface) {
		this.file = file;
		this.sourceFile = sourceFile;
		this.root = root;
		this.className = className;
		this.isInterface = isInterface;
	}
}
