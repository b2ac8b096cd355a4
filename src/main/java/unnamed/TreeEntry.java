/*
 * An immutable event: the constructor sets every field once, and the getters only read them back.
 */
package unnamed;

/**
 * The program location a debug session stopped at, or a reset of the shown location, sent to the
 * main window (see {@link TreeEntryListener}).
 */
public class TreeEntry extends SourceEvent {
	private final String resourcePath;
	private final String className;
	private final String fileName;
	private final int line;
	private final boolean reset;
	private final boolean reveal;

	/**
	 * @param source the debug session
	 * @param resourcePath path of the source file, or <code>null</code> to find it from the class and file name
	 * @param className class of the location, or <code>null</code> for no location
	 * @param fileName source file name
	 * @param line line number
	 * @param reset whether the shown locations are only cleared
	 * @param reveal whether the debug view is to be revealed
	 */
	public TreeEntry(DebugViewListener source, String resourcePath, String className, String fileName,
			int line, boolean reset, boolean reveal) {
		// The debug session becomes the event source through SourceEvent.
		super(source);
		this.resourcePath = resourcePath;
		this.className = className;
		this.fileName = fileName;
		this.line = line;
		this.reset = reset;
		this.reveal = reveal;
	}

	public String getResourcePath() {
		return resourcePath;
	}

	public String getClassName() {
		return className;
	}

	public String getFileName() {
		return fileName;
	}

	/** @return the line number */
	public int getFlags() {
		return line;
	}

	public boolean isReset() {
		return reset;
	}

	public boolean shouldReveal() {
		return reveal;
	}
}
