package flgl;

/**
 * An interface for notifying observers that selection state has changed.
 *
 * @see Layout#unselectItems
 */
public interface LayoutSelectionObserver {
    /**
     * Notifies this object that the node and edge selections have been
     * changed in the layout.
     *
     * @param isSufficientlyChanged whether the change in the selection state
     * was sufficient to warrant a global repaint.
     */
    public void selectionsChanged(boolean isSufficientlyChanged);
}
