/*
 * Routes action commands from a zip extraction dialog: one exact label hides the dialog, two label
 * prefixes open the open or extract file chooser, and any other command equal to a sort mode's
 * name sets that sort mode.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandActionListener3 implements ActionListener {
	final ZipExtractDialog dialog;
	
	/**
	 * Decoded once at class load; actionPerformed uses entries 0 and 1 as prefixes and entry 2 as
	 * an exact match, so the order matters.
	 */
	private static String[] commandLabels = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
	};
	CommandActionListener3(ZipExtractDialog dialog1)
	{
		
		dialog = dialog1;
	}
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		// The exact test comes first, so a command equal to entry 2 hides the dialog even if it
		// also starts with a prefix.
		if(command.equals(commandLabels[2]))
			dialog.setVisible(false);
		else if(command.startsWith(commandLabels[0]))
			dialog.showOpenChooser();
		else if(command.startsWith(commandLabels[1]))
			dialog.showExtractChooser();
		else
			for(SortMode type : SortMode.values())
				if(command.equals(type.toString()))
					dialog.setSortMode(type);
	}
	private static char[] toChars(String str)
	{
		char[] arr = str.toCharArray();
		// A one-char array is first XORed with the key decode uses at index 4, so its char ends up
		// XORed with two keys.
		if(arr.length == 1) arr[0] ^= 'W';
		return arr;
	}
	// XOR-decodes an obfuscated string constant
	private static String decode(char[] arr)
	{
		// Each char is XORed with one of five keys picked by its index modulo 5, and the result is
		// returned interned.
		for(int i = 0, len = arr.length; i < len; i++)
		{
			switch(i % 5)
			{
				case 0: arr[i] ^= 'H'; break;
				case 1: arr[i] ^= 'G'; break;
				case 2: arr[i] ^= 'O'; break;
				case 3: arr[i] ^= 0x15; break;
				default: arr[i] ^= 'W'; break;
			}
		}
		return new String(arr).intern();
	}
}
