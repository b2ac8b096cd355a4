package unnamed;

import javax.swing.SwingUtilities;

/**
 * Event handler that hands each event on to the Swing event thread.
 */
class ThreadSafeNotifier implements EventHandler
{
    // Top-level container
    final ActionManager mainWindow;

    // Line this handler was created for
    final int line;

    /**
     * Constructor sets up top-level container reference and line
     * @param mainWindow
     * @param line
     */
    ThreadSafeNotifier(ActionManager mainWindow, int line)
    {
        this.mainWindow = mainWindow;
        this.line = line;
    }

    /**
     * Queues a LineUpdateTask on the Swing event thread
     * @param flags
     * @param listener
     */
    public void handleEvent(NamedFlags flags, DebugViewListener listener)
    {
        SwingUtilities.invokeLater(new LineUpdateTask(this, listener, flags));
    }
}
