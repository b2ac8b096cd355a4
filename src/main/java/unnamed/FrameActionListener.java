/*
 * Dispatches action commands for a DependencyView. One command runs a file action on the owner's
 * project and passes the open button. Another asks the owner to confirm and run, passing the close
 * button.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FrameActionListener implements ActionListener
{
    final DependencyView owner;
	
	FrameActionListener(DependencyView owner)
	{
		super();
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();

		// Any command other than these two is ignored.
		if ( cmd.equals(commands[2]) )
		{
			ActionManager.getInstance().runFileAction(commands[1], 
					new ProjectFile[] { owner.project }, owner.openButton);			
		}
		else if ( cmd.equals(commands[0]) )
		{
			owner.confirmAndRun(owner.getContentContainer(), owner.closeButton);
			
		}
	}
	
	private static char[] decodeChars(String in_string)
	{
		char[] chars = in_string.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x22;
		return chars;
	}

	private static String decodeString(char[] in_chars)
	{
		char[] chars = in_chars;
		for(int i=0, len = chars.length; i < len; i++)
			chars[i] ^= PRSTRS[i % PRSTRS.length];
		return new String(chars).intern();
	}
	
	private static final int[] PRSTRS = {0x41, 0x67, 0x7d, 0x10, 0x22};

	/**
	 * Keep this after PRSTRS: static initializers run in textual order, so moving it earlier would
	 * decode with a null key.
	 */
	private static String[] commands = new String[] 
	{
		decodeString( decodeChars("")),
		decodeString( decodeChars("")),
		decodeString( decodeChars("")),
	};

}
