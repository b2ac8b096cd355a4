package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches the button's text and tooltip to match the toggle's state.
 */
class ToggleTextListener implements ActionListener {

	final FileChooserDialog dialog;

	ToggleTextListener(FileChooserDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		if (dialog.newFolderBox.isSelected()) {
			dialog.folderLabel.setText(
					labels[3]);
			dialog.folderLabel.setToolTipText(
					labels[2]);
		} else {
			dialog.folderLabel.setText(
					labels[0]);
			dialog.folderLabel.setToolTipText(
					labels[1]);
		}
	}

	private static String[] labels = { decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
	};

	// First step of the XOR decoding of the embedded strings.
	private static char[] decodeChars(String str) {
		int NULL = 0x0;
		char[] chars;
		chars = str.toCharArray();
		if (chars.length == 1)
			chars[NULL] ^= 0x2a;
		return chars;
	}

	// XORs each character with a key that cycles over five values.
	private static String decodeString(char[] chars) {
		final int NULL = 0x0, A = 0x1, B = 0x2, C = 0x3, D = 0x4;
		int key;
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case NULL:
				    key = 0x10;
				    break;
				case A:
				    key = 0x4d;
				    break;
				case B:
				    key = 0x2;
				    break;
				case C:
				    key = 0x2c;
				    break;
				case D:
				    key = 0x2a;
				    break;
				default:
				    key = i;
			}
			chars[i] ^= key;
		}
		return (new String(chars)).intern();
	}

}
