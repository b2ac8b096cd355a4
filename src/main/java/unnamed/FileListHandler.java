/*
 * Routes file-list events for one project either to the project itself or to the shared
 * ActionManager. File collections that are selected or handed over go through confirmAdd. It asks
 * the user one question, naming the file path or the file count and the project's short name. Only
 * the first choice (index 0) adds the files through ActionManager. itemsAdded adds each file
 * directly and refreshes the project once if any add reported a change. The open, run and select
 * callbacks pass their arguments straight to ActionManager.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class FileListHandler implements GraphListener {

	final ProjectFile project;

	FileListHandler(ProjectFile project2) {
		super();
		project = project2;
	}

	public void itemsAdded(List files) {
		boolean added = false;
		for (Iterator itr = files.iterator(); itr.hasNext();) {
			File oneFile = (File) itr.next();
			// Once any file reports it was added, |= keeps the flag true. The compound assignment
			// still calls addFile for every remaining file.
			added |= project.addFile(oneFile, true);
		}
		if (added) {
			ActionManager.getInstance().refreshProject(project, false);
		}
	}

	public void changed(boolean visible) {
		project.refreshEditor(false, true, true, visible);
	}

	public void confirmAdd(Collection files, Component parent) {
		if (files.size() == 0) {
			return;
		}
		String message;
		// With exactly one file the message shows its absolute path; with two or more it shows
		// only the count.
		if (files.size() == 1) {
			Iterator fileItr = files.iterator();
			File oneFile = (File) fileItr.next();
			message = labels[0] + oneFile.getAbsolutePath()
					+ labels[7] + project.getShortName()
					+ "";
		} else {
			message = labels[5] + files.size()
					+ labels[1]
					+ labels[6] + project.getShortName()
					+ "";
		}
		DialogResult answer = MessageDialog.askQuestion(parent, message,
				labels[4], labels[2], labels[3]);
		// Any answer other than choice 0 leaves the project untouched.
		if (answer.getChoice() != 0) {
			return;
		} else {
			ActionManager.getInstance().addFiles(project, files, false);
		}
	}

	public void itemsRemoved(List files) {
		ActionManager.getInstance().openFiles(files, true);
	}

	public void onOpen(String description, List files) {
		ActionManager.getInstance().openFileWithList(description, files);
	}

	public void onRun(String description, List files,
			boolean reverse) {
		ActionManager.getInstance().openFileWithFilter(description, files,
				reverse);
	}

	public void onSelect(String file, int line) {
		ActionManager.getInstance().openFileAt(file, line);
	}

	public void filesSelected(Set files, Component parent) {
		confirmAdd(files, parent);
	}

	public void handleFiles(List files, Component parent) {
		confirmAdd(files, parent);
	}

	public void showLines(String path, List lines, boolean select) {
		// The select flag becomes onRun's reverse argument.
		onRun(path, lines, select);
	}

	private static String[] labels = { decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), };

	// First step of the XOR decoding of the embedded strings.
	private static char[] decodeChars(String str) {
		int NULL = 0x0;
		char[] chars;
		chars = str.toCharArray();
		if (chars.length == 1)
			chars[NULL] ^= 0x4c;
		return chars;
	}

	// XORs each character with a key that cycles over five values.
	private static String decodeString(char[] chars) {
		final int NULL = 0x0, A = 0x1, B = 0x2, C = 0x3, D = 0x4;
		int key;
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case NULL:
				    key = 0xd;
				    break;
				case A:
				    key = 0x22;
				    break;
				case B:
				    key = 0x5a;
				    break;
				case C:
				    key = 0x1b;
				    break;
				case D:
				    key = 0x4c;
				    break;
				default:
				    key = i;
			}
			chars[i] ^= key;
		}
		return (new String(chars)).intern();
	}

}
