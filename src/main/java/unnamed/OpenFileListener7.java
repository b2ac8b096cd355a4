/*
 * Handles the chooser's actions. When the command matches a fixed string, it creates a project
 * from the selected file, opens it, rebuilds the recent-file list and selects the new entry, then
 * hides the chooser.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileListener7 implements ActionListener {
	final ProjectFileChooser chooser;
	final RecentFileDialog dialog;
	/**
	 * Computed once at class load by passing the literal through prepare and then decode.
	 */
	private static String expectedCommand = decode(prepare(""));

	OpenFileListener7(RecentFileDialog dialog, ProjectFileChooser chooser) {
		this.dialog = dialog;
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent action) {
		String command = action.getActionCommand();
		// Any other command returns with no effect, and the chooser stays as it is.
		if (!command.equals(expectedCommand)) {
			return;
		}
		File file = chooser.getSelectedFile();
		// Nothing is opened unless a file is chosen and createProject returns true for it.
		if (file == null || !ProjectFile.createProject(file, chooser.getDialog(),
				false)) {
			return;
		}
		// The parent folder is refreshed before opening, and the list is rebuilt afterwards, so
		// the new project can be found in it.
		ActionManager.refreshParentDirectory(file);
		ActionManager.getInstance().openFile(file, dialog,
				true, false, true);
		RecentFileDialog.refreshList(dialog);
		ProjectFile prj = (ProjectFile) ProjectFile.documentsByFile.get(file);
		// The lookup yields null when no document is registered for the file; in that case no
		// entry is selected, but the chooser still hides.
		if (prj != null) {
			RecentFileDialog.getFileList(dialog).setSelectedValue(prj, true);
		}
		chooser.setDialogVisible(false);
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			// Only a one-character input gets this extra XOR before the cycling keys.
			chars[0] = (char) (chars[0] ^ 0x79);
		}
		return chars;
	}

	// Decodes an obfuscated string literal.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Keys repeat every five characters: index 3 takes key 2, and index 8 takes key 2
			// again.
			switch (i % 5) {
			case 0:
				key = 122;
				break;
			case 1:
				key = 106;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 2;
				break;
			default:
				key = 121;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
