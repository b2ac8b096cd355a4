/*
 * Handles the save dialog's action. When the command matches, it maps the selected format name to
 * a line-ending code and exports the active document with it. It then checks write access, writes
 * the bytes, closes the dialog and reports the changed file.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileListener3 implements ActionListener {
	final ActionManager manager;
    private static String actionCommand = decodeXor(toXorChars(""));
	
	OpenFileListener3( ActionManager manager ) {
		this.manager = manager;
	}
	
	public void actionPerformed(ActionEvent event) {
		// Fetched before the command check, so this runs for every event.
		EditorPanel  textArea = manager.getActiveDocument().getSource();
		if(event.getActionCommand().equals(actionCommand)) {
			String formatName = manager.propertyPanel.getSelectedOption();
			int result = 0;
			// Index 0 is skipped; with no match in the rest, result stays 0. If formatNames[2]
			// equals the selection, result is codes[2].
			for(int codeIter = 1; codeIter < ActionManager.formatNames.length; ++codeIter) {
				if(formatName.equals(ActionManager.formatNames[codeIter])) {
					result = ActionManager.codes[codeIter];
					break;
				}
			}
			
			ByteKey text = textArea.exportAllWithLineEnding(result);
			File filename = manager.propertyPanel.getSelectedFile();
			if (filename != null) {
				if (!FileWarningDialog.checkFileAccess(manager.propertyPanel, filename)) {
					// Access check failed; don't save.
					return;
				}
			}
			
			// Dismissal and the change report happen only after a successful write; a null file or
			// failed write leaves the dialog open.
			if (filename != null && FileUtils.writeFile(filename, text.bytes, text.length, true, true, manager.propertyPanel)) {
				manager.propertyPanel.dismiss( false );
				ActionManager.fileChanged(filename);
			}
		}
	}
	
	private static char[] toXorChars(String s){char []result=s.toCharArray();if(result.length== 1){result[0] ^= 0x27;}return result;}
	private static String decodeXor(char []s){for(int i=0,len=s.length;i<len;++i){
		int k;
		switch(i%5){case 0:k=0x2c;break;case 1:k=0x5;break;case 2:k=0x60;break;case 3:k=0x65;break;default:k=0x27;break;}
		s[i]^=k;}return new String(s).intern();
	}	}
