package unnamed;

/**
 * Interface for receiving tree edit callbacks.
 */
public interface GraphEditListener {
    
    /**
     * Called when a child is connected to a parent at an index.
     *
     * @param parent the common parent
     * @param index the position in the parent's children
     * @param child the child at the provided index
     */
    public void connect(TreeItem parent, int index, TreeItem child);
    
    /**
     * Called when a child is disconnected from a parent at an index.
     *
     * @param parent the common parent
     * @param index the position in the parent's children
     * @param child the child that was at the provided index
     */
    public void disconnect(TreeItem parent, int index, TreeItem child);
    
    /**
     * Called when a child of a parent is replaced at an index.
     *
     * @param parent the common parent
     * @param index the position in the parent's children
     * @param replacement the new child at the provided index
     */
    public void replace(TreeItem parent, int index, TreeItem replacement);
    
    /**
     * Called when a node is removed.
     *
     * @param value the removed node
     */
    public void remove(TreeItem value);
}
