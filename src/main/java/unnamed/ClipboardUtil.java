/*
 * Static helpers around the AWT clipboard: reading text from a Transferable by matching flavor
 * MIME types, and getting or setting contents with retries. Get and set each try up to three times
 * while the clipboard is busy (IllegalStateException), sleeping 10 ms and then 100 ms between
 * tries, and show error dialogs only where told to. The string tables and the system selection
 * clipboard are set up once, during static initialisation, before any method can run.
 */
package unnamed;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.Reader;

/**
 * AWT clipboard utilities.
 */
public final class ClipboardUtil {
	private static String[] ignoredClassNames;
	private static String[] defaultMimeTypes;
	/**
	 * Toolkit.getSystemSelection() returns null on platforms without a selection clipboard, so
	 * getSystemSelection2 can return null.
	 */
	private static Clipboard systemSelection;
	private static String[] encodedStrings = {decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars(""))};

	static {
		ignoredClassNames = new String[]{decode(toXorChars("")), decode(toXorChars("")),
				decode(toXorChars("")), decode(toXorChars("")),
				decode(toXorChars("")), decode(toXorChars("")),
				decode(toXorChars(""))};
		defaultMimeTypes = new String[]{decode(toXorChars(""))};
		systemSelection = Toolkit.getDefaultToolkit().getSystemSelection();
	}

	private ClipboardUtil() {
	}

	/**
	 * Walks the flavors in order and acts on the first one that some accepted entry starts with;
	 * null mimeTypes means the default table. With retainStream set and no contents it only
	 * probes: it returns "" if the flavor's representation class is listed, else null. With
	 * retainStream set and contents given, it opens and closes a reader and returns "". Otherwise
	 * it reads all the text. A flavor whose reader fails is skipped and the next one is tried;
	 * null means nothing matched.
	 */
	public static String getTransferText(DataFlavor[] dataFlavors, String[] mimeTypes, Transferable contents, boolean retainStream) {
		if (mimeTypes == null) {
			mimeTypes = defaultMimeTypes;
		}

		for (int i = 0; i < dataFlavors.length; i++) {
			String mimeType = dataFlavors[i].getMimeType();

			int j;
			// Empty body: j stops at the first accepted entry starting with this MIME type, and
			// equals mimeTypes.length on no match.
			for (j = 0; j < mimeTypes.length && !mimeTypes[j].startsWith(mimeType); j++) {
			}

			if (j != mimeTypes.length) {
				if (retainStream && contents == null) {
					String className = dataFlavors[i].getRepresentationClass().getName();

					for (int k = 0; k < ignoredClassNames.length; k++) {
						if (ignoredClassNames[k].equals(className)) {
							return "";
						}
					}

					return null;
				}

				try {
					Reader stream = dataFlavors[i].getReaderForText(contents);

					if (retainStream) {
						FileUtils.closeQuietly(stream);
						return "";
					}

					char[] chars = FileUtils.readChars(stream, new int[1]);
					FileUtils.closeQuietly(stream);
					return new String(chars);
				} catch (Exception e) {
				}
			}
		}

		return null;
	}

	public static Clipboard getSystemSelection2() {
		return systemSelection;
	}

	/**
	 * Other runtime exceptions are rethrown unless their class name equals one table entry; that
	 * case shows a dialog even when showErrors is false.
	 */
	public static void setClipboardContents(Clipboard clipboard, Transferable contents, ClipboardOwner owner, boolean showErrors, Component component) {
		try {
			clipboard.setContents(contents, owner);
		} catch (IllegalStateException e) {
			ThreadUtil.sleepQuietly(10);

			try {
				clipboard.setContents(contents, owner);
			} catch (IllegalStateException e1) {
				ThreadUtil.sleepQuietly(100);

				try {
					clipboard.setContents(contents, owner);
				} catch (IllegalStateException e2) {
					if (showErrors) {
						MessageDialog.showError(component, encodedStrings[8]);
					}
				}
			}
		} catch (RuntimeException e) {
			if (!e.getClass().getName().equals(encodedStrings[6])) {
				throw e;
			}

			MessageDialog.showError(component, encodedStrings[7]);
		}

	}

	/**
	 * Returns null after the third busy failure or on a ClassCastException, showing a message only
	 * if showErrors is set.
	 */
	public static Transferable getClipboardContents(Clipboard clipboard, Object requestor, boolean showErrors, Component component) {
		try {
			return clipboard.getContents(requestor);
		} catch (IllegalStateException e) {
			ThreadUtil.sleepQuietly(10);

			try {
				return clipboard.getContents(requestor);
			} catch (IllegalStateException e1) {
				ThreadUtil.sleepQuietly(100);

				try {
					return clipboard.getContents(requestor);
				} catch (IllegalStateException e2) {
					if (showErrors) {
						MessageDialog.showError(component, encodedStrings[2]);
					}

					return null;
				}
			}
		} catch (ClassCastException e) {
			if (showErrors) {
				String arg = MessageOverride.getOverride(encodedStrings[0]);
				MessageDialog.showError(component, encodedStrings[5] + arg + encodedStrings[4] + encodedStrings[3] + encodedStrings[1]);
			}

			return null;
		}
	}

	/**
	 * A one-character input is XORed with 110 first; other inputs pass through. The same array
	 * goes to decode, which edits it in place.
	 */
	private static char[] toXorChars(String str) {
		char[] myChars = str.toCharArray();
		if (myChars.length == 1) {
			myChars[0] ^= 110;
		}

		return myChars;
	}

	// Reverses the XOR obfuscation of string constants with a five-key cycle.
	private static String decode(char[] encoded) {
		char[] decoded = encoded;

		// Keys cycle by i % 5 through 68, 14, 23, 112, 110, so index 7 uses 23; the result is
		// interned.
		for (int i = 0; i < decoded.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 68;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 110;
					break;
			}
			decoded[i] = (char) (decoded[i] ^ key);
		}

		return (new String(decoded)).intern();
	}
}
