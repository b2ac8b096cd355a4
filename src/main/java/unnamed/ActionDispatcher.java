/*
 * Runnable that, when run, builds a new action-performed event with the owning timer as its source
 * and hands it to that timer's listener. The command string it carries is built once at class load
 * by decodeString and is shared by every dispatcher instance.
 */
package unnamed;

import java.awt.event.ActionEvent;

// Inner class ActionDispatcher inside ActionTimer
class ActionDispatcher implements Runnable {
	final ActionTimer timer;
	private static String command;

	ActionDispatcher(ActionTimer actionTimer) {
		timer = actionTimer;
	}

	public void run() {
		ActionEvent event = new ActionEvent(timer, ActionEvent.ACTION_PERFORMED, command);
		timer.listener.actionPerformed(event);
	}

	static {
		command = decodeString(toCharArray(""));
	}

	private static char[] toCharArray(String input) {
		char[] chars = input.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 42;
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		int length = chars.length;
		char[] data = chars;
		for (int i = 0; length > i; i++) {
			char[] arr = data;
			int idx = i;
			char current = arr[idx];
			int key;
			switch (i % 5) {
				case 0: key = 112; break;
				case 1: key = 107; break;
				case 2: key = 110; break;
				case 3: key = 30; break;
				default: key = 42; break;
			}
			// Each character is XORed with one of five keys chosen by its index modulo 5, changing
			// the given array in place; the result is interned.
			arr[idx] = (char)(current ^ key);
		}
		return new String(data).intern();
	}
}
