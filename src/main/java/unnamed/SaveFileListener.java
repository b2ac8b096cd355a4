/*
 * Handles the save chooser's action for one specific command. It takes the selected file, checks
 * that it can be accessed, and writes the dialog's built text to it. On success it closes the
 * chooser; on failure it shows an error that includes the message from writeFile.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class SaveFileListener implements ActionListener {
	final ValueEditDialog dialog;
	private static String[] strings = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")) };

	SaveFileListener(ValueEditDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent evt) {
		if (!evt.getActionCommand().equals(strings[0]))
			return;
		File file;
		file = ValueEditDialog.getSaveChooser(dialog).getSelectedFile();
		if (file == null)
			return;
		if (!FileWarningDialog.checkFileAccess(ValueEditDialog.getSaveChooser(dialog), file))
			return;
		// WaitCursor counts nested calls, so this showWait is balanced by the hideWait at the end
		// of the method; the early returns all come before it.
		WaitCursor.showWait();
		// writeFile returns null on success and an error message otherwise, which selects between
		// closing the chooser and showing the error.
		String error = FileIndexCache.writeFile(file, new String(dialog.buildText()));
		if (error == null) {
			ValueEditDialog.getSaveChooser(dialog).dismiss(false);
		} else {
			MessageDialog.showError(ValueEditDialog.getSaveChooser(dialog), strings[1] + error);
		}
		WaitCursor.hideWait();
	}



	private static char[] toXorChars(String in) {
		char[] key = in.toCharArray();
		if (key.length == 1) key[0] ^= 104;
		return key;
	}

	private static String decodeString(char[] in) {
		for (int i=0, N=in.length; i<N; i++) {
			in[i] ^= (i % 5 == 0 ? 37 : i % 5 == 1 ? 68 : i % 5 == 2 ? 59 : i % 5 == 3 ? 127 : 104);
		}
		return (new String(in)).intern();
	}
}
