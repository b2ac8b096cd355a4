/*
 * Handles file commands from a popup menu. It finds the popup that raised the event, takes the
 * file array that popup carries, and dispatches on the action command to select, open, add, delete
 * or show information about those files through the action manager. Events with no invoking popup
 * or no file array are dropped, and commands that match no entry do nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileActionListener implements ActionListener {
	final ActionManager window;
	FileActionListener(ActionManager mainWindow) {
		window = mainWindow;
	}
	
	/**
	 * The dispatch below refers to entries by position, so reordering this table changes which
	 * command triggers which operation.
	 */
	private static String[] actionCommands = {
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars(""))
	};
	
	@Override
	public void actionPerformed(ActionEvent event) {
		ObjectPopupMenu popup = window.findInvokingPopup(event);
		if (popup == null)
			return;
		File[] files = (File[]) popup.getValue();
		if (files == null)
			return;
		String command = event.getActionCommand();
		// Only the first file is selected, and an empty array returns without doing anything.
		if (command.equals(actionCommands[5])) {
			if (files.length < 1)
				return;
			window.dialogParent.selectFile(files[0]);
		} else if (command.equals(actionCommands[6])) {
			// The three open commands differ only in the two flags passed: false/false, false/true
			// and true/true.
			window.openFiles(false, false, files);
		} else if (command.equals(actionCommands[2])) {
			window.openFiles(false, true, files);
		} else if (command.equals(actionCommands[4])) {
			window.openFiles(true, true, files);
		} else if (command.equals(actionCommands[1])) {
			ProjectFile handler = null;
			// When the source is a handler entry, its handler goes with the files; any other
			// source passes null.
			if (event.getSource() instanceof HandlerEntry) {
				HandlerEntry entry = (HandlerEntry) event.getSource();
				handler = entry.handler;
				window.addFilesToDocument(true, files, handler);
			} else {
				window.addFilesToDocument(true, files, null);
			}
		} else if (command.equals(actionCommands[3])) {
			window.deleteFiles(files);
		} else if (command.equals(actionCommands[0])) {
			window.showFileInfo(files);
		}
	}
	
	private static char[] toXorChars(String n) {
	    char[] chars = n.toCharArray();
	    if (chars.length == 1) chars[0] = (char)(((int)chars[0]) ^ 103);
	    return chars;
	}

	private static String fromXorChars(char[] chars) {
	   	int maxval = chars.length;
	   	for (int offset=0; maxval>offset; offset++) 
	   		chars[offset] = (char) (chars[offset] ^ ((offset % 5)==0 ? 81 : ((offset % 5)==1 ? 60 : ((offset % 5)==2 ? 122 : ((offset % 5)==3 ? 108 : 103 )))));        
		return new String(chars).intern();
	}	
}
