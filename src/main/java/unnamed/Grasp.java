/*
 * Starts the application. main wraps start, which parses arguments, warns about an unaccepted
 * runtime version, fixes the application directory in AppPaths and then queues StartTask on the
 * Swing event thread. AppPaths is initialized before anything is queued, so later reads of its
 * data and lib directories see it. run loads native support on Windows and creates a zero-size
 * anchor frame. It then either calls the reflectively found delegate for help or shows a startup
 * splash. Display strings, the delegate's names and the splash's launchArgs come from tables
 * decoded at class load.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import nativ.NativeLoader;

public final class Grasp {

	static boolean started = false;
	private static String[] launchArgs = {
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
	};
	private static String defaultMessage = decodeString(encodeChars(""));
	private static String alternateMessage = decodeString(encodeChars(""));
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

	private Grasp() {
	}

	/**
	 * Any Throwable escaping start is printed with its stack trace rather than propagated.
	 */
	public static void main(String[] args) {
		try {
			start(args);
		} catch (Throwable e) {
			System.err.println(strings[16] + e.getMessage() + "\n");
			e.printStackTrace();
		}
	}

	public static void start(String[] args) {
		// When parsing says not to continue, the exit status is 123 in verbose mode and 0
		// otherwise.
		if (!ArgParser.parseArgs(args)) {
			if (ArgParser.isVerbose())
				System.exit(123);
			System.exit(0);
		}
		String javaVersion = System.getProperty(strings[21]);
		// The property must start with one of three accepted prefixes. Otherwise one of two
		// messages is printed and shown in a dialog, waiting on the event thread until it is
		// dismissed, and startup then continues anyway.
		if (!(javaVersion.startsWith(strings[19])) && !(javaVersion.startsWith(strings[17])) && !(javaVersion.startsWith(strings[18]))) {
			String msg = javaVersion.startsWith(strings[20]) ? alternateMessage : defaultMessage;
			System.err.println(msg);
			try {
				javax.swing.SwingUtilities.invokeAndWait(new ErrorDialogTask(msg));
			} catch (InterruptedException | InvocationTargetException e) {
			}
		}
		AppPaths.initialize(locateAppDirectory());
		SwingUtilities.invokeLater(new StartTask(args));
	}

	static void run(String[] args) {
		@SuppressWarnings("unused") Object uiFix = new JFrame();
		if (Platform.isWindows()) {
			// Must come before createHiddenFrame, because NativeLoader.setIcon does nothing until
			// the library is loaded.
			NativeLoader.loadLibrary(AppPaths.getDataDir());
		}
		JFrame hiddenFrame = createHiddenFrame(AppPaths.getLibDir());
		// Help mode skips the splash and calls the delegate with no DeferredVisibility.
		if (ArgParser.isHelp()) {
			launchDelegate(args, null, hiddenFrame);
			return;
		}
		File iconDir = new File(AppPaths.getLibDir(), strings[12]);
		DeferredVisibility visibility = new DeferredVisibility();
		SplashWindow splash = new StartupFrame(
				null,
				iconDir.getPath(),
				strings[13],
				launchArgs,
				new Rectangle(10, 145, 250, 65),
				strings[11] + ConstantStrings.getValue(),
				new Rectangle(280, 185, 130, 25),
				args, visibility, hiddenFrame);
		// Set only when a hidden frame exists, matching that frame's own always-on-top state.
		if (hiddenFrame != null)
			splash.setAlwaysOnTop(true);
		splash.addWindowListener(new SplashWindowListener(splash, visibility));
		splash.setVisible(true);
		Toolkit.getDefaultToolkit().sync();
	}

	/**
	 * Returns an undecorated, always-on-top frame of zero size, or null when pack() gives it a
	 * nonzero size; in that case no icons are set and the splash is not forced on top. Because the
	 * size is 0x0, centering puts the frame at the screen middle, for example (960, 540) on a
	 * 1920x1080 screen.
	 */
	private static JFrame createHiddenFrame(File libDir) {
		JFrame result = new JFrame();
		result.setUndecorated(true);
		result.setSize(0, 0);
		result.pack();
		Dimension size = result.getSize();
		if (size.width > 0 || size.height > 0) {
			// Not really hidden, bail out.
			result.dispose();
			return null;
		}
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		result.setLocation((screen.width - size.width) / 2,
				(screen.height - size.height) / 2);
		result.setAlwaysOnTop(true);
		result.setTitle(strings[13]);
		result.setVisible(true);
		if (libDir != null) {
			WindowIcons.setIcons(result, strings[14]);
			if (Platform.isWindows()) {
				NativeLoader.setIcon(result,
						new File(libDir, strings[15]).getAbsolutePath());
			}
		}
		return result;
	}

	/**
	 * Finds the directory that holds this class's code, using the CodeSource location or, failing
	 * that, the class's own resource URL. The URL goes through URI to File, and when that throws,
	 * for example because new File(URI) rejects non-file URIs, UrlPaths.urlToPath is used instead.
	 * A non-directory such as .../lib/app.jar is replaced by its parent, .../lib. A null parent
	 * prints a message and exits with status 1.
	 */
	private static File locateAppDirectory() {
		URL url = null;
		Class clazz = Grasp.class;
		CodeSource codeSource = clazz.getProtectionDomain().getCodeSource();
		if (codeSource != null) {
			url = codeSource.getLocation();
		} else {
			String className = clazz.getName() + strings[0];
			url = clazz.getResource(className);
		}
		File file = null;
		try {
			URI uri = new URI(url.toString());
			file = new File(uri);
		} catch (URISyntaxException e) {
		} catch (IllegalArgumentException e) {
		}
		if (file == null) {
			file = new File(UrlPaths.urlToPath(url));
		}
		if (!file.isDirectory())
			file = file.getParentFile();
		if (file == null) {
			System.err.println(strings[4] + url
					+ strings[2] + strings[3] + url.getFile()
					+ strings[1]);
			System.exit(1);
		}
		return file;
	}

	/**
	 * Looks up a class, and a static method on it taking (DeferredVisibility, JFrame), by name and
	 * invokes that method with a null receiver. Each reflection failure prints its own message and
	 * exits with status 1. For an exception thrown inside the method, the cause's message and
	 * stack trace are printed first.
	 */
	static void launchDelegate(String[] args,
			DeferredVisibility visibility, JFrame hiddenFrame) {
		try {
			Class delegateClass = Class.forName(strings[10]);
			Method method = delegateClass.getMethod(strings[6],
					DeferredVisibility.class, JFrame.class);
			method.invoke(null, visibility, hiddenFrame);
		} catch (ClassNotFoundException e) {
			System.err.println(strings[8]);
			System.exit(1);
		} catch (NoSuchMethodException e) {
			System.err.println(strings[7]);
			System.exit(1);
		} catch (IllegalAccessException e) {
			System.err.println(strings[5]);
			System.exit(1);
		} catch (InvocationTargetException e) {
			System.err.println(strings[9]);
			Throwable t = e.getTargetException();
			if (t != null) {
				System.err.println(t.getMessage());
				t.printStackTrace();
			}
			System.exit(1);
		}
	}

private static char[] encodeChars(String s)
{
	char[] chars = s.toCharArray();
	if (chars.length == 1)
		chars[0] ^= 13;
	return chars;
}

/**
 * Uses the same per-position XOR scheme as NativeLoader's helpers, with this class's own masks; it
 * edits the passed array in place and interns the result.
 */
private static String decodeString(char[] chars)
{
	char[] out = chars;
	int len = out.length;
	for (int i = 0; i < len; i++) {
		int mask;
		switch(i % 5)
		{
		case 0: mask = 14; break;
		case 1: mask = 126; break;
		case 2: mask = 124; break;
		case 3: mask = 2; break;
		default: mask = 13; break;
		}
		out[i] ^= mask;
	}
	return new String(out).intern();
}
}
