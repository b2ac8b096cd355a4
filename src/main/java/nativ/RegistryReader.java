/*
 * Reads Windows registry values through the native bindings and turns their status-prefixed
 * replies into return values or NativeException. readRegistry splits a single path string into
 * hive, key and value name and delegates to readStringValue. Both readers refuse to run unless
 * NativeLoader reports the library loaded, and their error texts come from a strings table decoded
 * once at class load.
 */
package nativ;

public final class RegistryReader {
	private static String[] strings = {
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
	};

	private RegistryReader() {
	}

	/**
	 * Either '/' or '\\' may separate the parts: the first separator of either kind ends the hive
	 * name, and the last one starts the value name. For "H/a\\b/c" the split gives H, a\\b and c.
	 * Fewer than two separators throws, and a hive name that is not an exact RegistryHive constant
	 * name becomes a NativeException.
	 */
	public static String readRegistry(String value) throws NativeException {
		int slashi1 = value.indexOf('/');
		int slashi2 = value.indexOf('\\');
		int sepi1 = slashi1;
		// Takes the backslash when it comes first or when there is no slash at all; && binds
		// before ||.
		if (slashi2 >= 0 && slashi2 < slashi1 || slashi1 < 0)
			sepi1 = slashi2;
		if (sepi1 < 0) {
			throw new NativeException(strings[5]);
		}
		int slashi3 = value.lastIndexOf('/');
		int slashi4 = value.lastIndexOf('\\');
		int sepi2 = slashi3;
		if (slashi4 >= 0 && slashi4 > slashi3 || slashi3 < 0)
			sepi2 = slashi4;
		// Equal indexes mean that only one separator was found.
		if (sepi2 <= sepi1) {
			throw new NativeException(strings[4]);
		}
		String hiveStr = value.substring(0, sepi1);
		try {
			RegistryHive hive = Enum.valueOf(RegistryHive.class, hiveStr);
			String key = value.substring(sepi1 + 1, sepi2);
			String valueName = value.substring(sepi2 + 1);
			String result = readStringValue(hive, key, valueName);
			return result;
		} catch (IllegalArgumentException e) {
			throw new NativeException("" + hiveStr
					+ strings[3]);
		}
	}

	public static String readStringValue(RegistryHive hive, String key,
			String name) throws NativeException {
		if (!NativeLoader.isLoaded())
			throw new NativeException(strings[1]);
		String result = W32NativeDeclarations.getRegStringValueX(
				hive.getValue(),
				key,
				name);
		// Native replies start with a status char. 'o' means the rest is the value and 'X' means
		// the rest is an error message; an empty reply or any other first char is rejected.
		if (result.length() < 1)
			throw new NativeException(strings[0]);
		if (result.charAt(0) == 'o') {
			return result.substring(1);
		}
		if (result.charAt(0) == 'X') {
			throw new NativeException(result.substring(1));
		}
		throw new NativeException(strings[2]);
	}

	public static String readChildValue(RegistryHive hive, String key, int index)
			throws NativeChildException, NativeException {
		if (!NativeLoader.isLoaded())
			throw new NativeException(strings[1]);
		String result = W32NativeDeclarations.getRegChildX(
				hive.getValue(),
				key,
				index);
		if (result.length() < 1)
			throw new NativeException(strings[0]);
		if (result.charAt(0) == 'o') {
			return result.substring(1);
		}
		if (result.charAt(0) == 'X') {
			// A bare "X" with no message is the one case reported as NativeChildException, which
			// names the index, hive and key, so callers can tell it apart from other native
			// errors.
			if (result.length() == 1) {
				throw new NativeChildException(strings[7] + index
						+ strings[6] + hive + " "
						+ key + "");
			}
			throw new NativeException(result.substring(1));
		}
		throw new NativeException(strings[2]);
	}

private static char[] encodeChars(String s)
{
	char[] chars = s.toCharArray();
	if (chars.length == 1)
		chars[0] ^= 59;
	return chars;
}

/**
 * Uses the same in-place, position-mod-5 XOR as the other classes, with this class's own masks.
 */
private static String decodeString(char[] chars)
{
	char[] out = chars;
	int len = out.length;
	for (int i = 0; i < len; i++) {
		int mask;
		switch(i % 5)
		{
		case 0: mask = 127; break;
		case 1: mask = 35; break;
		case 2: mask = 14; break;
		case 3: mask = 86; break;
		default: mask = 59; break;
		}
		out[i] ^= mask;
	}
	return new String(out).intern();
}
}
