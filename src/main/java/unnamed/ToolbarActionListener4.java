/*
 * Routes toolbar commands for a ToolbarPanel2 by comparing the action command with six fixed
 * strings. One command asks RunController to confirm a stop, one shows help and one refreshes the
 * panel. Another disables the run and stop buttons, makes the panel non-editable and closes
 * output, and the last makes the panel editable again. The branches are tested in order, so the
 * first match wins.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener4 implements ActionListener {
	final ToolbarPanel2 panel;
	/**
	 * Six strings built at class load; each one's index, not its place in this list, decides which
	 * branch it feeds.
	 */
	private static String[] strings = { decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")) };

	ToolbarActionListener4(ToolbarPanel2 panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// strings[3] is matched as a prefix, so any command starting with it takes this branch,
		// but only while controls are enabled.
		if (command.startsWith(strings[3]) && panel.controlsEnabled) {
			RunController.getInteractions().confirmStop(
					ActionCategory.NONE, panel);
		} else if (command.equals(strings[2])) {
			panel.refresh();
		} else if (command.equals(strings[0])) {
			ActionManager.getInstance()
					.showHelp(strings[5], panel);
		} else if (command.equals(strings[2])) {
			panel.refresh();
		} else if (command.equals(strings[4]) && panel.controlsEnabled) {
			// If the run button is already disabled, a repeated command does nothing.
			if (!panel.runButton.isEnabled()) {
				return;
			}
			panel.runButton.setEnabled(false);
			panel.stopButton.setEnabled(false);
			panel.setEditable(false);
			RunController.getInteractions().closeOutput();
		} else if (command.equals(strings[1]) && panel.controlsEnabled) {
			// This branch acts only while the stop button is enabled.
			if (!panel.stopButton.isEnabled()) {
				return;
			}
			panel.setEditable(true);
		}
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x59);
		}
		return chars;
	}

	// Decodes an obfuscated string literal.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Keys repeat every five characters: index 6 gives 6 % 5 = 1 and key 46.
			switch (i % 5) {
			case 0:
				key = 34;
				break;
			case 1:
				key = 46;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 27;
				break;
			default:
				key = 89;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
