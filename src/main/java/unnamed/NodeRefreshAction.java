package unnamed;

/**
 * Updates a node from a copy of itself and notifies the given listener.
 */
class NodeRefreshAction implements BooleanAction
{
final TreeItem node;
final PairConsumer notifier;
final boolean childrenOnly;
final boolean reset;
final DebugController controller;

/**
 * Decoded string constant.
 */
private static String label = decodeString(
		decodeChars(""));

NodeRefreshAction(DebugController controller, final TreeItem node, 
		final PairConsumer notifier, 
		final boolean childrenOnly, final boolean reset)
	{
	this.controller = controller;
	this.node = node;
	this.notifier = notifier;
	this.childrenOnly = childrenOnly;
	this.reset = reset;
	}

public boolean run()
{
	// Invoke an operation on a new copy of the specified node.
	controller.updateAndNotify(node, node.copy(), notifier, childrenOnly, reset);
	return true;
}

public String toString()
{
	return label;
}
/**
 * First decoding step for a constant string.  The returned character
 * array is passed to the decodeString method below.
 */
private static char[] decodeChars(String str) 
	{
	char[] chars = str.toCharArray();
	if(chars.length == 1)
		{
		chars[0] ^= 'h';
		}
	return chars;
	}

/**
 * Decodes the given array of characters to produce the original
 * String entry.  The String is automatically interned.
 */
private static String decodeString(char[] chars) 
	{
	for(int i=0,n=chars.length; i < n; i++)
		{
		//decode the string
		switch(i % 5) 
			{
			case 0:
				chars[i] = (char)(chars[i] ^ 'n');
				break;
			case 1:
				chars[i] = (char)(chars[i] ^ 82);
				break;
			case 2:
				chars[i] = (char)(chars[i] ^ 99);
				break;
			case 3:
				chars[i] = (char)(chars[i] ^ 103);
				break;
			default:
				char b = (char)104;
				chars[i] = (char)(chars[i] ^ b);
				break;
			}
		}
	return new String(chars).intern();
	}
}
