/*
 * Runnable that passes the notifier's current line to the main window, but only if the listener it
 * was created for is still the window's session.
 */
package unnamed;

class LineUpdateTask implements Runnable {
    final DebugViewListener listener;

    final NamedFlags flags;

    final ThreadSafeNotifier notifier;

    LineUpdateTask(ThreadSafeNotifier notifier, DebugViewListener listener, NamedFlags flags) {
        this.notifier = notifier;
        this.listener = listener;
        this.flags = flags;
    }

    @Override
    public void run() {
        if (listener != notifier.mainWindow.session) {
            return;
        }

        // The line is read when the task runs, not when it was created.
        notifier.mainWindow.appendResult(flags, notifier.line);
    }
}
