/*
 * Resets two option editors of the settings dialog when a paper size is picked. Both are
 * deselected, then given new unselected values in inches. The command that matches the stored
 * constant gives 8.5 and 11; any other command gives 8.2677165 and 11.69291336, which are 210 mm
 * and 297 mm divided by 25.4.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PaperSizeActionListener
    implements ActionListener
{
    final SettingsDialog2 dialog;
    private static String command = decode(toChars(""));

    PaperSizeActionListener(SettingsDialog2 settingsDialog)
    {
	dialog = settingsDialog;
    }

    public void actionPerformed(ActionEvent e)
    {
	dialog.optionEditors[20].setSelected(false);
	dialog.optionEditors[21].setSelected(false);

	if (e.getActionCommand().equals(command)) {
		// Index 20 receives the first value and index 21 the second.
		dialog.optionEditors[20].setUnselectedValue(Double.valueOf(8.5D));
		dialog.optionEditors[21].setUnselectedValue(Double.valueOf(11D));
	} else {
		dialog.optionEditors[20].setUnselectedValue(Double.valueOf(8.2677165D));
		dialog.optionEditors[21].setUnselectedValue(Double.valueOf(11.69291336D));
	}
    }

    // First step of decoding a string constant.
    private static char[] toChars(String s)
    {
	char[] chars = s.toCharArray();
	if (chars.length == 1) {
		chars[0] ^= 0x5b;
	}
	return chars;
    }

    // Second step of decoding a string constant.
    private static String decode(char[] chars)
    {
	for (int i = 0; i < chars.length; i++) {
		int key;
		switch (i % 5) {
		case 0:
			key = 33;
			break;
		case 1:
			key = 5;
			break;
		case 2:
			key = 116;
			break;
		case 3:
			key = 2;
			break;
		default:
			key = 91;
			break;
		}
		chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }
}
