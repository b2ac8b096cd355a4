package flgl;

/**
 * An interface for a widget that controls the angles of a 3D display.
 */
public interface AngleControl {
    /**
     * Set the angles displayed by this control. This method is called by
     * the connected {@link AngleElement} when its angles change. A control
     * that changes the angles itself should call
     * {@link AngleElement#setAngles(double, double, AngleControl)} with
     * <code>this</code> as the last parameter, so that it is not updated
     * again.
     *
     * @param theta the theta angle.
     * @param phi the phi angle.
     */
    void setAngles(double theta, double phi);

    /**
     * Connect this control to an angle element. This method is called by
     * {@link AngleElement#addAngleControl addAngleControl} with the element,
     * and by {@link AngleElement#removeAngleControl removeAngleControl} with
     * <code>null</code>.
     *
     * @param angleElement the element this control is connected to, or
     * <code>null</code> to disconnect.
     * @see AngleElement#addAngleControl
     */
    void connect(AngleElement angleElement);
}
