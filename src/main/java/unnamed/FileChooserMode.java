/*
 * Gives each file-chooser purpose its dialog title parts and approve-button text, tool tip and
 * mnemonic by looking up tables indexed by the constant's ordinal. The tables are filled once in
 * the static initializer, and hasFilterBox picks out the saving purposes.
 */
package unnamed;

/**
 * The purposes of a file chooser, each with its dialog title and approve button. The texts are
 * hidden text, left empty like the other string tables.
 */
public enum FileChooserMode {
	OPEN, SAVE, NEW, ADD, IMPORT, CHOOSE, CHOOSE_EXT, SEARCH;

	private static final String[] prefixes = new String[values().length];
	/**
	 * Never filled, so every entry stays null, which getSuffix documents as a title without the
	 * project name.
	 */
	private static final String[] suffixes = new String[values().length];
	private static final String[] approveTexts = new String[values().length];
	private static final String[] approveToolTips = new String[values().length];
	/**
	 * Never filled, so every mnemonic is the char default of zero.
	 */
	private static final char[] approveMnemonics = new char[values().length];

	static {
		java.util.Arrays.fill(prefixes, "");
		java.util.Arrays.fill(approveTexts, "");
		java.util.Arrays.fill(approveToolTips, "");
	}

	/** @return the start of the dialog title */
	public static String getPrefix(FileChooserMode mode) {
		// The ordinal indexes every table, so the tables follow the declaration order of the
		// constants.
		return prefixes[mode.ordinal()];
	}

	/** @return the end of the dialog title after the project name, or <code>null</code> if the title has no project name */
	public static String getSuffix(FileChooserMode mode) {
		return suffixes[mode.ordinal()];
	}

	public static String getApproveText(FileChooserMode mode) {
		return approveTexts[mode.ordinal()];
	}

	public static char getApproveMnemonic(FileChooserMode mode) {
		return approveMnemonics[mode.ordinal()];
	}

	public static String getApproveToolTip(FileChooserMode mode) {
		return approveToolTips[mode.ordinal()];
	}

	/** Whether the chooser shows the filter box, whose name is the extension added to a name without one (saving modes). */
	public static boolean hasFilterBox(FileChooserMode mode) {
		return mode == SAVE || mode == NEW;
	}
}
