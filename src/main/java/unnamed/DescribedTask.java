/*
 * A Runnable that shows a dialog through MessageDialog2 with the ActionManager instance as its
 * first argument. The message is the first entry of messages followed by the description given at
 * construction, and the second entry is passed as the last argument. Both entries are built once,
 * when the class loads.
 */
package unnamed;

class DescribedTask implements Runnable {

	final String description;
	final DebugController outer;
	private static String[] messages = {
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
	};

	DescribedTask (DebugController _outer,
	               String _description) {
		outer = _outer;
		description = _description;
	}

	public void run () {
		MessageDialog2.show(ActionManager.getInstance(), messages[0] + description,
				messages[1]);
	}

	private static char[] decodeChars (String raw) {
		char[] encoded = raw.toCharArray();
		if (encoded.length == 1)
			encoded[0] ^= 0x1A;
		return encoded;
	}

	private static String decodeString (final char[] encoded) {
		char[] out = encoded;
		for (int i = 0, length = out.length; i < length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 0x77;
					break;
				case 1:
					key = 0x7F;
					break;
				case 2:
					key = 0x0E;
					break;
				case 3:
					key = 0x4C;
					break;
				default:
					key = 0x1A;
					break;
			}
			out[i] ^= key;
		}
		return (new String(out)).intern();
	}
}
