/*
 * Loads a native library during class initialization and exposes one native dump call that runs
 * only after that load. The static block reads a system property and matches it against expected
 * values to choose a library file name under AppPaths.getDataDir(). It sets loaded only after
 * System.load succeeds, and an unmatched value just prints a notice.
 */
package nativ;

import java.io.File;

import unnamed.AppPaths;

public final class OSXNative {

	private static boolean loaded = false;

	private OSXNative() {
	}

	/**
	 * Does nothing when the library did not load, so callers need not check first.
	 */
	public static void dumpIfLoaded() {
		if (!loaded)
			return;
		dumpX();
	}

	private static native void dumpX();

static {
	try {
		String os = System.getProperty(decodeString(encodeChars("")));
		String library = null;
		if (os.equals(decodeString(encodeChars(""))))
			library = decodeString(encodeChars(""));
		else if (os.endsWith(decodeString(encodeChars(""))) || os.startsWith(decodeString(encodeChars(""))) || os.equals(decodeString(encodeChars(""))) || os.startsWith(decodeString(encodeChars("")))) {
			library = decodeString(encodeChars(""));
		} else {
			System.err.println(decodeString(encodeChars("")) + os + decodeString(encodeChars("")));
		}
		// library stays null for unmatched values, so no load is attempted and loaded stays false.
		if (library != null) {
			System.load(new File(AppPaths.getDataDir(), library).getPath());
			loaded = true;
		}
	} catch (UnsatisfiedLinkError e) {
		System.err.println(decodeString(encodeChars("")) + e + "\n");
	}
}

private static char[] encodeChars(String s)
{
	char[] chars = s.toCharArray();
	if (chars.length == 1)
		chars[0] ^= 18;
	return chars;
}

/**
 * Uses the same in-place, position-mod-5 XOR scheme as NativeLoader, with this class's own masks.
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
		case 1: mask = 5; break;
		case 2: mask = 105; break;
		case 3: mask = 76; break;
		default: mask = 18; break;
		}
		out[i] ^= mask;
	}
	return new String(out).intern();
}
}
