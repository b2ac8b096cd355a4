package unnamed;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

/**
 * Refines javax.swing.filechooser.FileFilter to accept only files with one or more specific list of extensions.
 *
 */

public class ExtensionFileFilter extends FileFilter {

	private String[] extensions;
	private String description;
	private boolean acceptAll;
	private boolean wrapDescription;

	private static String[] strings = new String[] {
		decodeString( decodeChars("")),
		decodeString( decodeChars(""))
	};

	public ExtensionFileFilter(String descr) {
		this(descr, false);
	}
	
	/**
	 * @param descr is a space-separated list of one or more extensions.
	 */
	/**
	 * @param descr the description shown; exts the space-separated list of extensions.
	 */
	public ExtensionFileFilter(String descr, String exts) {
		this(exts, false);
		description = descr;
	}

	public ExtensionFileFilter(String descr,boolean wrapDescr) {
		wrapDescription = wrapDescr;
		parseExtensions(descr);
	}

	/**
	 * Parses the space-separated list of extensions, which also becomes the description.
	 */
	public void parseExtensions(String descr)
	{
		if ( descr.equals(description) )
		{
			return;	// unchanged
		}

		description = descr;
		
		StringTokenizer stok = new StringTokenizer(description);
		int tc = stok.countTokens();
		extensions = new String[tc];
		acceptAll = false;

		for (int i=0; i<tc; i++) {
			String ext = stok.nextToken().toLowerCase();

			if (ext.startsWith(".")) {
				extensions[i] = ext;
			} else if (ext.startsWith(strings[ 1 ])) {
				extensions[i] = ext.substring(1);
			} else {
				extensions[i] = "." + ext;
			}
		
			if (extensions[i].equals(strings[0])) {
				acceptAll = true;
			}
		}
	}
		
	public boolean accept(File f) {
		if (acceptAll || DirectoryUtil.isRealDirectory(f)) return true;

		String name = f.getName().toLowerCase();
		for (int i=0; i<extensions.length; i++) {
			if (name.endsWith(extensions[i])) return true;
		}

		return false;
	}
	
	/**
	 * Returns the number of extensions.
	 */
	public int extensionCount() {
		return extensions.length;
	}
	
	public String getExtension(int index) {
		return extensions[index];
	}
	
	public String getDescription() {
		return wrapDescription ? '[' + description + ']' : description;
	}

	public String toString() {
		return getDescription();
	}

	private static char[] decodeChars(String in_string)
	{
		char[] chars = in_string.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x38;
		return chars;
	}

	private static String decodeString(char[] in_chars)
	{
		char[] chars = in_chars;
		for(int i=0, len = chars.length; i < len; i++)
			chars[i] ^= PRSTRS[i % PRSTRS.length];
		return new String(chars).intern();
	}
	
	private static final int[] PRSTRS = {0x7d, 0x16, 0x42, 0x1a, 0x38};
}
