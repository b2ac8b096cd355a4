/*
 * Debugger action that clears the controller's variables and reports success. Its display label
 * comes from toString and is decoded once at class load from an XOR-encoded literal.
 */
package unnamed;

class LabelledAction implements BooleanAction
{
	final DebugController debugController;
	private static String label=decodeString(toXorChars(""));

	LabelledAction(DebugController controller)
	{
		debugController=controller;
	}

	/**
	 * Always returns true after clearing, so callers see the action as completed.
	 */
	public boolean run()
	{
		debugController.clearVariables();
		return true;
	}

	@Override
	public String toString()
	{
		return label;
	}
	
	/**
	 * A fresh array is returned. Only a one-character input has that character XORed with 0x7e
	 * before decodeString applies its key.
	 */
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) ((char) chars[0] ^ 0x7e);
		return chars;
	}

	// XORs every character with a repeating five-value key
	private static String decodeString(char[] chars)
	{
		// Each character is XORed in place with the key for index modulo 5. The result is interned
		// so equal labels share one instance.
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
				key = 49;
				break;
			case 1:
				key = 14;
				break;
			case 2:
				key = 34;
				break;
			case 3:
				key = 78;
				break;
			default:
				key = 126;
			}
			target[position] = (char) (c ^ key);
			index++;
		}
		return new String(buffer).intern();
	}
}
