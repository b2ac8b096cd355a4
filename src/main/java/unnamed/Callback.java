package unnamed;

/**
 * A callback.
 */
public interface Callback {
    /**
     * Called with a tree item.
     * 
     * @param parent
     *            the tree item
     */
    public void invoke(TreeItem parent);
}
