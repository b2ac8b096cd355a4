/*
 * Routes action commands to the managed window. A command equal to the first table entry converts
 * to external form, one equal to the second converts to internal form, and any other command is
 * ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandActionListener2 implements ActionListener {
	final ManagedWindow manager;
	
	CommandActionListener2(ManagedWindow managedWindow) {
		manager = managedWindow;
	}
	
	/**
	 * Built once at class load by the two helpers below. The entries are interned and compared
	 * with equals against each event's command, so their positions decide which conversion runs.
	 */
	private static String[] commandNames = {
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")) 
	};
		
	public void actionPerformed(ActionEvent e) {
		String arg = e.getActionCommand();
		if (arg.equals(commandNames[0]))
			manager.convertToExternal();
		else if (arg.equals(commandNames[1])) 
			manager.convertToInternal();
	}
	
	private static char[] toXorChars(String s) {
	    char[] chars = s.toCharArray();
	    if (chars.length == 1) chars[0] = (char)(((int)chars[0]) ^ 26);
	    return chars;
	}

	private static String fromXorChars(char[] chars) {
	   	int maxval = chars.length;
	   	for (int offset=0; maxval>offset; offset++) 
	   		chars[offset] = (char) (chars[offset] ^ ((offset % 5)==0 ? 54 : ((offset % 5)==1 ? 111 : ((offset % 5)==2 ? 30 : ((offset % 5)==3 ? 106 : 26 )))));        
		// Interning returns the pooled instance of the decoded text.
		return new String(chars).intern();
	}
}
