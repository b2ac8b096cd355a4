/*
 * Carries one editor selection in two flavors: a JVM-local ByteKey object, built as a new copy on
 * each request, and a plain String. The object flavor is listed before stringFlavor, and any other
 * flavor is refused with UnsupportedFlavorException.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * An editor selection on the clipboard or in a drag: the editor's own bytes and cell attributes
 * (read back by EditorPanel under getObjectFlavor()) and the same selection as plain text for
 * other programs.
 */
public class TransferableText implements Transferable, ClipboardOwner {
	/**
	 * The JVM-local MIME type keeps this flavor inside the running Java VM, so other programs see
	 * only the string.
	 */
	private static final DataFlavor objectFlavor = new DataFlavor(
		DataFlavor.javaJVMLocalObjectMimeType + ";class=" + ByteKey.class.getName(), ByteKey.class.getSimpleName());

	private final byte[] bytes;
	private final char[] chars;
	/**
	 * This count is passed on as the ByteKey's length; the arrays are stored as given, not copied.
	 */
	private final int length;
	private final String text;

	public TransferableText(byte[] bytes, char[] chars, int length, String text) {
		this.bytes = bytes;
		this.chars = chars;
		this.length = length;
		this.text = text;
	}

	/**
	 * The second form (the selection as displayed: folds shown, tabs expanded) is not offered
	 * under a flavor of its own; readers take the editable form.
	 */
	public TransferableText(byte[] bytes, char[] chars, int length, byte[] shownBytes, char[] shownChars,
		int shownLength, String text) {
		this(bytes, chars, length, text);
	}

	public static DataFlavor getObjectFlavor() {
		return objectFlavor;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[]{objectFlavor, DataFlavor.stringFlavor};
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return objectFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (objectFlavor.equals(flavor)) {
			// A fresh copy each time, since readers edit what they get in place.
			ByteKey key = new ByteKey();
			key.length = length;
			key.bytes = bytes.clone();
			// bytes is cloned unconditionally and so must be non-null, while a null chars array
			// passes through as null.
			key.chars = chars == null ? null : chars.clone();
			return key;
		}
		if (DataFlavor.stringFlavor.equals(flavor)) {
			return text;
		}
		throw new UnsupportedFlavorException(flavor);
	}

	/**
	 * Nothing is held that needs releasing when another owner takes the clipboard.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
}
