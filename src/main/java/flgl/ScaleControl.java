package flgl;

/**
 * An interface for a widget that controls the scale of a display.
 */
public interface ScaleControl {
    /**
     * Connect this control to a scale element. This method is called by
     * {@link ScaleElement#addScaleControl addScaleControl} with the element,
     * and by {@link ScaleElement#removeScaleControl removeScaleControl} with
     * <code>null</code>.
     *
     * @param scaleElement the element this control is connected to, or
     * <code>null</code> to disconnect.
     * @see ScaleElement#addScaleControl
     */
    void connect(ScaleElement scaleElement);

    /**
     * Set the scale displayed by this control. This method is called by
     * the connected {@link ScaleElement} when its scale changes. A control
     * that changes the scale itself should call
     * {@link ScaleElement#setScale(double, ScaleControl)} with
     * <code>this</code> as the second parameter, so that it is not
     * updated again.
     *
     * @param scale the linear scale factor.
     *
     * @see java.awt.geom.AffineTransform#scale
     */
    public void setScale(double scale);
}
