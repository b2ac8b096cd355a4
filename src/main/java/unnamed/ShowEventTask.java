/*
 * Writes a debug event to the secondary log on whichever thread runs it, as a fixed prefix, the
 * event's text and a newline.
 */
package unnamed;

import com.sun.jdi.event.Event;

class ShowEventTask implements Runnable {
	final Event event;
	final DebugController controller;
	/**
	 * Built at class load by passing the literal through prepare and then decode.
	 */
	private static String prefix = decode(prepare(""));

	ShowEventTask(DebugController controller, Event event) {
		this.controller = controller;
		this.event = event;
	}

	public void run() {
		ActionManager.writeSecondaryLog(prefix + event + "\n", 0,
				true);
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			// Only a one-character input gets this extra XOR.
			chars[0] = (char) (chars[0] ^ 0x28);
		}
		return chars;
	}

	// Decodes an obfuscated string literal.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Keys repeat every five characters, so index 5 starts again with key 119.
			switch (i % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 24;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 40;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
