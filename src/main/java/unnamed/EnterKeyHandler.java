/*
 * Turns presses of the Enter key into an action on the find-in-files dialog, using a fixed command
 * string; every other key is ignored.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Fires the dialog's action when the Enter key is pressed. */

class EnterKeyHandler extends KeyAdapter {
	final FindInFilesDialog dialog;

	EnterKeyHandler(FindInFilesDialog findDialog) {
		dialog = findDialog;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		// Only key presses are checked, not typed or released events.
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			dialog.fireActionPerformed(keyText);
		}
	}

	/**
	 * Computed once when the class loads, before any key event can reach keyPressed, and reused
	 * for every press.
	 */
	private static String keyText = fromXorChars(toXorChars(""));
	
	private static char[] toXorChars(String s) {
	    char[] chars = s.toCharArray();
	    if (chars.length == 1) chars[0] = (char)(((int)chars[0]) ^ 114);
	    return chars;
	}

	private static String fromXorChars(char[] chars) {
	   	int maxval = chars.length;
	   	for (int offset=0; maxval>offset; offset++) 
	   		chars[offset] = (char) (chars[offset] ^ ((offset % 5)==0 ? 113 : ((offset % 5)==1 ? 102 : ((offset % 5)==2 ? 51 : ((offset % 5)==3 ? 85 : 114 )))));        
		return new String(chars).intern();
	}		
}
