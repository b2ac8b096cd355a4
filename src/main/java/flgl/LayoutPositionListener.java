package flgl;

/**
 * An interface for objects that listen to the position of the cursor
 * over a <code>Layout</code> viewer.
 */
public interface LayoutPositionListener {
    /**
     * Notifies this object that the position of the cursor over a
     * <code>Layout</code> viewer has changed.
     *
     * @param e an object describing the cursor position and the items
     * under the cursor.
     */
    public void positionChanged(LayoutPositionEvent e);
}
