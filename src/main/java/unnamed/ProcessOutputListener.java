/*
 * Reacts to lifecycle and key events for an ActionManager. Start and reset post tasks to the Swing
 * event thread. Stop calls a native dump on Windows or macOS. onKeyTyped either opens a file whose
 * name has one of two endings, or builds a FileLoadTask under owner.lock. That task is posted at
 * once while owner.loading is true, and otherwise queued on owner.deferredTasks.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import nativ.NativeLoader;
import nativ.OSXNative;

class ProcessOutputListener implements ActionSink {
	final ActionManager owner;

	ProcessOutputListener(ActionManager owner) {
		this.owner = owner;
	}

	public void onStart() {
		SwingUtilities.invokeLater(new RefreshTask3(this));
	}

	public void onStop() {
		// No action on other platforms.
		if (Platform.isWindows())
			NativeLoader.dumpIfLoaded();
		else if (Platform.isMac())
			OSXNative.dumpIfLoaded();
	}

	public void onReset() {
		SwingUtilities.invokeLater(new RepaintTask(this));
	}

	public void onKeyTyped(String filename, int line, char input) {
		// A matching ending returns early, before the lock is taken or a load task is built.
		if (filename.endsWith(strings[0]) || filename.endsWith(strings[1])) {
			SwingUtilities.invokeLater(new FileOpenTask(this, filename));
			return;
		}

		// The lock guards loading and deferredTasks, which are shared with the owning
		// ActionManager.
		synchronized (owner.lock) {
			int mode = LanguageRegistry.getTypeForChar(input);

			// A posted task gets true as its fourth argument and a queued one gets false; the
			// deferred list is created on first use.
			if (owner.loading)
				SwingUtilities.invokeLater(new FileLoadTask(filename, mode,
						line, true, 0L, -1));
			else {
				if (owner.deferredTasks == null)
					owner.deferredTasks = new ArrayList();

				owner.deferredTasks.add(new FileLoadTask(filename, mode, line,
						false, 0L, -1));
			}
		}
	}

    /**
     * XORs a one-character input with a constant; other lengths pass through unchanged.
     */
    private static char[] decodeToChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1) chars[0] = (char)(chars[0] ^ 0x6d);
        return chars;
    }

    private static String decodeToString(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            char c = chars[i];
            chars[i] = (char)(c ^ (i % 0x5 == 0 ? 0x7e : i % 0x5 == 1 ? 0x15 : i % 0x5 == 2 ? 0x7e : i % 0x5 == 3 ? 0x66 : 0x6d));
        }
        return new String(chars).intern();
    }

	/**
	 * Two filename endings, built once when the class loads.
	 */
	private static String strings[] = new String[]{decodeToString(decodeToChars("")),decodeToString(decodeToChars("")) };
}
