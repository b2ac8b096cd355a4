/*
 * Runnable that shows a modal warning dialog with no parent component. The message is given at
 * construction, and the title is a string decoded when the class loads.
 */
package unnamed;

import javax.swing.JOptionPane;

class ErrorDialogTask implements Runnable {
	final String message;
	private static String title = decodeString(toXorChars(""));

	ErrorDialogTask(String message) {
		this.message = message;
	}

	public void run() {
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Uses the same XOR decoding scheme as the other classes, but with this class's own key
	 * values.
	 */
	private static char[] toXorChars(String in) {
		char[] key = in.toCharArray();
		if (key.length == 1) key[0] ^= 45;
		return key;
	}

	private static String decodeString(char[] in) {
		for (int i=0, N=in.length; i<N; i++) {
			in[i] ^= (i % 5 == 0 ? 68 : i % 5 == 1 ? 107 : i % 5 == 2 ? 88 : i % 5 == 3 ? 83 : 45);
		}
		return (new String(in)).intern();
	}
}
