package unnamed;

class ModelUpdateTask implements Runnable
{
    // The top level listener class
    final ModelChangeListener listener;

    // The entry to pass on
    final ModelEntry entry;

    /**
     * Constructor sets up the listener & the entry
     * @param listener
     * @param entry
     */
    ModelUpdateTask(ModelChangeListener listener, ModelEntry entry)
    {
        this.listener = listener;
        this.entry = entry;
    }

    /**
     * Hands the entry to the listener's owning list
     */
    public void run()
    {
        SelectableList.applyState(listener.list, entry);
    }
}
