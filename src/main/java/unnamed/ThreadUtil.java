/*
 * Thread helpers: a sleep that swallows interruption, and a call on a given thread to a
 * no-argument Thread method looked up once, by reflection, in static initialisation. If the lookup
 * fails, the method stays null and invokeOn does nothing; errors during the call are ignored too.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ThreadUtil {
	private static Method reflectedMethod = null;

	private ThreadUtil() {
	}

	public static void sleepQuietly(int time) {
		try {
			Thread.currentThread();
			// An interrupt ends the sleep early, and the interrupt status Thread.sleep cleared is
			// not restored.
			Thread.sleep(time);
		} catch (InterruptedException e) {
		}

	}

	public static void invokeOn(Thread thread) {
		if (reflectedMethod != null) {
			try {
				reflectedMethod.invoke(thread, (Object[]) null);
			} catch (Exception e) {
			}

		}
	}

	static {
		try {
			String getMethodName = decode(toXorChars(""));
			reflectedMethod = Thread.class.getMethod(getMethodName, (Class[]) null);
		} catch (Exception e) {
		}

	}

	/**
	 * A one-character input is XORed with 125 first; decode then uses keys 120, 11, 16, 108, 125
	 * by i % 5.
	 */
	private static char[] toXorChars(String str) {
		char[] myChars = str.toCharArray();
		if (myChars.length == 1) {
			myChars[0] ^= 125;
		}

		return myChars;
	}

	// Reverses the XOR obfuscation of string constants with a five-key cycle.
	private static String decode(char[] encoded) {
		char[] decoded = encoded;

		for (int i = 0; i < decoded.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 125;
					break;
			}
			decoded[i] = (char) (decoded[i] ^ key);
		}

		return (new String(decoded)).intern();
	}
}
