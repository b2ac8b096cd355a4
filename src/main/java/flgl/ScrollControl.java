package flgl;

/**
 * An interface for a widget that controls the position of a viewing window in
 * a screen.
 *
 */
public interface ScrollControl {
    /**
     * Connect this control to a scroll element. This method is called by
     * {@link ScrollElement#addScrollControl addScrollControl} with the
     * element, and by {@link ScrollElement#removeScrollControl
     * removeScrollControl} with <code>null</code>.
     *
     * @param scrollElement the element this control is connected to, or
     * <code>null</code> to disconnect.
     * @see ScrollElement#addScrollControl
     */
    public void connect(ScrollElement scrollElement);

    /**
     * Set the position of the window that this widget displays.
     * This method updates the portion shown by the control and does not
     * tell the connected element that the position has changed.
     *
     * @param x the x coordinate of the desired part of the field.
     * @param y the y coordinate of the desired part of the field.
     */
    public void setPosition(double x, double y);

    /**
     * Set the virtual size of the space being scrolled.
     * This method updates the portion shown by the control and does not
     * tell the connected element that the size has changed.
     *
     * @param viewX the x coordinate of the virtual space.
     * @param viewY the y coordinate of the virtual space.
     * @param viewWidth the width of the virtual space.
     * @param viewHeight the height of the virtual space.
     */
    public void setSize(double viewX, double viewY, double viewWidth,
            double viewHeight);

}
