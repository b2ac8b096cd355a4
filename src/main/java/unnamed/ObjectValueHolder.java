package unnamed;

class ObjectValueHolder
{
public ProjectFile value;

/**
 * Decoded string constant.
 */
private static String strings = decodeString(decodeChars(""));

public ObjectValueHolder(ProjectFile value)
	{
	this.value = value;
	}

/**
 * Return the decoded label.
 */
public String toString()
	{
	return strings;
	}
/**
 * First decoding step for a constant string.  The returned character
 * array is passed to the decodeString method below.
 */
private static char[] decodeChars(String codes) 
	{
	char[] chars = codes.toCharArray();
	if(chars.length == 1)
		{
		chars[0] ^= 58;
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
				chars[i] = (char)(chars[i] ^ 0x5f);
				break;
			case 1:
				chars[i] = (char)(chars[i] ^ 0x4d);
				break;
			case 2:
				chars[i] = (char)(chars[i] ^ 0x12);
				break;
			case 3: 
				chars[i] = (char)(chars[i] ^ 0x28);
				break;
			default:
				char b = 58;
				chars[i] = (char)(chars[i] ^ b);
				break;
			}
		}
	return new String(chars).intern();
	}
}
