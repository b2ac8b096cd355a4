package unnamed;

/**
 * Runnable that passes an entry on to the main window.
 */
class EventDispatchTask implements Runnable
{
    // Enclosing dispatcher
    final EventDispatcher dispatcher;

    // The entry to pass on
    final TreeEntry entry;

    /**
     * Constructor initializes references
     * @param dispatcher
     * @param entry
     */
    EventDispatchTask(EventDispatcher dispatcher, TreeEntry entry)
    {
        this.dispatcher = dispatcher;
        this.entry = entry;
    }

    /**
     * Hands the entry to the dispatcher's main window.
     */
    public void run()
    {
        dispatcher.window.saveDocument(entry);
    }
}
