/*
 * Handles actions from controls placed inside an edge combo item. The source's parent is taken as
 * that EdgeComboItem, and the action command is compared with a four-entry table decoded once at
 * class load. One command selects the item's edge in the view's layout, repaints it and updates
 * the info display. Another runs a file action on the view's project, and a third asks for
 * confirmation through the view. Commands that match none of these do nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

// Inner class ToolbarActionListener inside DependencyView
class ToolbarActionListener implements ActionListener {
	final DependencyView view;
	private static String[] commands;

	ToolbarActionListener(DependencyView dependencyView) {
		view = dependencyView;
	}

	public void actionPerformed(ActionEvent event) {
		// Assumes the source is a JComponent whose direct parent is an EdgeComboItem; any other
		// source makes the cast throw ClassCastException.
		EdgeComboItem comboItem = (EdgeComboItem)((JComponent)event.getSource()).getParent();
		String command = event.getActionCommand();
		if (command.equals(commands[2])) {
			view.layout.setEdgeSelected(comboItem.edge, true);
			view.layout.paintLayout(null, null);
			view.updateInfo(1);
			return;
		}
		if (command.equals(commands[0])) {
			ActionManager.getInstance().runFileAction(commands[3], new ProjectFile[] { view.project }, view.openButton);
			return;
		}
		if (command.equals(commands[1])) {
			view.confirmAndRun(view.getContentContainer(), view.closeButton);
			return;
		}
	}

	static {
		String[] names = new String[4];
		names[0] = decodeString(toCharArray(""));
		names[1] = decodeString(toCharArray(""));
		names[2] = decodeString(toCharArray(""));
		names[3] = decodeString(toCharArray(""));
		commands = names;
	}

	private static char[] toCharArray(String input) {
		char[] chars = input.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 54;
		}
		return chars;
	}

	/**
	 * Each character is XORed with one of five keys chosen by its index modulo 5, changing the
	 * given array in place; the result is interned.
	 */
	private static String decodeString(char[] chars) {
		int length = chars.length;
		char[] data = chars;
		for (int i = 0; length > i; i++) {
			char[] arr = data;
			int idx = i;
			char current = arr[idx];
			int key;
			switch (i % 5) {
				case 0: key = 91; break;
				case 1: key = 87; break;
				case 2: key = 28; break;
				case 3: key = 61; break;
				default: key = 54; break;
			}
			arr[idx] = (char)(current ^ key);
		}
		return new String(data).intern();
	}
}
