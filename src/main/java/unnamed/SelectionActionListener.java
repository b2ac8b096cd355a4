/*
 * Opens the tree paths held by the main window's console panel. This happens only for action
 * events whose command equals a string decoded once at class load.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

class SelectionActionListener implements ActionListener
{
	final ActionManager mainWindow;
	private static String command=decodeString(toXorChars(""));

	SelectionActionListener(ActionManager owner)
	{
		mainWindow=owner;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		if (actionevent.getActionCommand().equals(command))
			mainWindow.openTreeSelection
			    ((TreePath[]) mainWindow.consolePanel.getValue());
	}
	
	/**
	 * A fresh array is returned. Only a one-character input has that character XORed with 0x1c
	 * before decodeString runs.
	 */
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) ((char) chars[0] ^ 0x1c);
		return chars;
	}

	// XORs every character with a repeating five-value key
	private static String decodeString(char[] chars)
	{
		// Each character is XORed in place with the key for index modulo 5, and the interned
		// result is used for the command comparison.
		int length = chars.length;
		char[] buffer = chars;
		int index = 0;
		while ((length = length) > index)
		{
			char[] target = buffer;
			int position = index;
			char c = target[position];
			int key;
			switch (index % 5)
			{
			case 0:
				key = 86;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 89;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 28;
			}
			target[position] = (char) (c ^ key);
			index++;
		}
		return new String(buffer).intern();
	}
}
