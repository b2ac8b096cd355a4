/*
 * Loads the native support libraries and fronts the native calls declared in
 * W32NativeDeclarations. loadLibrary sets a shared loaded flag, and setIcon and deleteFiles do
 * nothing until it is true, so loadLibrary must run first; dumpIfLoaded falls back to a pure-Java
 * thread dump instead. Message texts and library names come from the strings table, built once at
 * class load by passing each entry through encodeChars and decodeString.
 */
package nativ;

import java.awt.Window;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.List;

import unnamed.Platform;

public final class NativeLoader {

	/**
	 * Set only when the second library in loadLibrary loads; a failure on the first library does
	 * not affect it.
	 */
	private static boolean loaded = false;
	private static String[] strings = {
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
	};

	private NativeLoader() {
	}

	/**
	 * Loads two libraries in order. The first is at a path built from a system property plus a
	 * suffix, and the second is in dir, with a name that depends on the Windows variant. Each
	 * UnsatisfiedLinkError is printed and swallowed, so startup continues without native support,
	 * and setupX runs only after the second load succeeds.
	 */
	public static void loadLibrary(File dir) {
		String name = System.getProperty(strings[5]) + strings[0];
		try {
			System.load(name);
		} catch (UnsatisfiedLinkError e) {
			System.err.println(strings[1] + e + "\n");
		}
		name = Platform.isWinVariantB() ? strings[6] : strings[4];
		File libFile = new File(dir, name);
		try {
			System.load(libFile.getPath());
			loaded = true;
		} catch (UnsatisfiedLinkError e) {
			System.err.println(strings[3] + name + strings[2] + e + "\n");
		}
		if (loaded) {
			W32NativeDeclarations.setupX();
		}
	}

	public static void dumpIfLoaded() {
		if (!loaded) {
			dumpThreads();
			return;
		}
		W32NativeDeclarations.dumpX();
	}

	public static void dumpThreads() {
		final ThreadMXBean bean = ManagementFactory.getThreadMXBean();
		// Captures at most 200 stack frames per thread.
		ThreadInfo[] threadInfo = bean.getThreadInfo(bean.getAllThreadIds(),
				200);
		for (ThreadInfo inf : threadInfo) {
			System.out.println(strings[7] + inf.getThreadName() + strings[9]);
			StackTraceElement[] stack = inf.getStackTrace();
			for (StackTraceElement elem : stack) {
				System.out.println(strings[8] + elem);
			}
		}
	}

	public static void setIcon(Window f, String iconFile) {
		if (!loaded)
			return;
		W32NativeDeclarations.setIconX(f, iconFile);
	}

	public static boolean isLoaded() {
		return loaded;
	}

	/**
	 * Packs every name into one string for deleteFilesX. Each name is followed by the strings[11]
	 * separator and the list ends with one more, so ["a", "b%c"] becomes a, sep, b, esc, c, sep,
	 * sep, where esc is strings[10]. Elements must be Strings or the cast throws.
	 */
	public static void deleteFiles(List fileNames, Window owner) {
		if (!loaded)
			return;
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < fileNames.size(); i++) {
			String name = (String) fileNames.get(i);
			// Names without '%' are appended whole; only names that contain one are copied char by
			// char.
			if (name.indexOf('%') < 0) {
				buf.append(name);
			} else {
				// need to escape % in filenames
				for (int j = 0; j < name.length(); j++) {
					char ch = name.charAt(j);
					if (ch == '%') {
						buf.append(strings[10]);
					} else {
						buf.append(ch);
					}
				}
			}
			buf.append(strings[11]);
		}
		buf.append(strings[11]);
		W32NativeDeclarations.deleteFilesX(buf.toString(), owner);
	}

/**
 * Returns the char array of s unchanged, except that a single-character string has its one char
 * XORed with the last mask of decodeString's cycle.
 */
private static char[] encodeChars(String s)
{
	char[] chars = s.toCharArray();
	if (chars.length == 1)
		chars[0] ^= 85;
	return chars;
}

/**
 * XORs each char in place, choosing the mask by position modulo 5, so chars 0, 5 and 10 share the
 * first mask and chars 4 and 9 the last. The array passed in is modified, not copied, and the
 * resulting String is interned.
 */
private static String decodeString(char[] chars)
{
	char[] out = chars;
	int len = out.length;
	for (int i = 0; i < len; i++) {
		int mask;
		switch(i % 5)
		{
		case 0: mask = 102; break;
		case 1: mask = 29; break;
		case 2: mask = 122; break;
		case 3: mask = 55; break;
		default: mask = 85; break;
		}
		out[i] ^= mask;
	}
	return new String(out).intern();
}
}
