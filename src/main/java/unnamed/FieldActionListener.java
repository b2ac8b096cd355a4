/*
 * Shows a panel's long description in an information dialog when an action fires. Nothing happens
 * while the panel has no long description. Otherwise the dialog title is a fixed prefix followed
 * by the panel's helpKey, and the prefix is built once when the class loads.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FieldActionListener implements ActionListener {

	FieldActionListener(ProviderPanel panel) {
		super();
		this.panel = panel;
	}

	final ProviderPanel panel;

	public void actionPerformed(ActionEvent e) {
		if (panel.longDescription == null) {
			return;
		}
		MessageDialog.showInformationWithTitle(panel, prefix + panel.helpKey,
				panel.longDescription);
	}

	private static String prefix = decodeString(decodeChars(""));

	// First step of the XOR decoding of the embedded string.
	private static char[] decodeChars(String str) {
		int NULL = 0x0;
		char[] chars;
		chars = str.toCharArray();
		// Only a one-character string gets this extra XOR at index 0, on top of the per-position
		// key in decodeString.
		if (chars.length == 1)
			chars[NULL] ^= 0x1d;
		return chars;
	}

	// XORs each character with a key that cycles over five values.
	private static String decodeString(char[] chars) {
		final int NULL = 0x0, A = 0x1, B = 0x2, C = 0x3, D = 0x4;
		int key;
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case NULL:
				    key = 0x5e;
				    break;
				case A:
				    key = 0x7d;
				    break;
				case B:
				    key = 0x67;
				    break;
				case C:
				    key = 0x6c;
				    break;
				case D:
				    key = 0x1d;
				    break;
				default:
				    key = i;
			}
			chars[i] ^= key;
		}
		return (new String(chars)).intern();
	}

}
