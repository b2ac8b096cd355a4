package flgl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An abstract class for a 3D element with angles. This class keeps track
 * of the angles of a 3D object and provides a tool for several
 * visualization mechanisms for the angles of a 3D object. It provides
 * a single object that keeps track of the angles of a view, but allows
 * different arrays of plain widgets to be used for displaying views.
 *
 * @see AngleControl
 */
public abstract class AngleElement {
    private List angleControls = new ArrayList();
    private double theta;
    private double phi;

    /**
     * Update the angles displayed of all <var>AngleControl</var>s except
     * <var>controlToSkip</var>. This
     * method will be called by the control passed as the third
     * parameter.
     *
     * @param theta the theta angle.
     * @param phi the phi angle.
     * @param controlToSkip an object to skip updating.
     */
    public void setAngles(double theta, double phi, AngleControl controlToSkip) {
        this.theta = theta;
        this.phi = phi;
        for (Iterator iter = angleControls.iterator(); iter.hasNext();) {
            AngleControl angleControl = (AngleControl) iter.next();
            if (angleControl != controlToSkip) {
                angleControl.setAngles(theta, phi);
            }
        }
        setAngles(theta, phi);
    }

    /**
     * Update the angles of this element. This is called after the
     * associated <var>AngleControl</var>s have been updated.
     *
     * @param theta the theta angle.
     * @param phi the phi angle.
     */
    public abstract void setAngles(double theta, double phi);

    public double getTheta() {
        return theta;
    }

    public double getPhi() {
        return phi;
    }

    /**
     * Add <var>angleControl</var> to the list of <var>AngleControl</var>s
     * associated with this <var>AngleElement</var>, connect it to this
     * element and set its angles. To remove <var>angleControl</var>
     * from the list, call {@link #removeAngleControl removeAngleControl}.
     *
     * @param angleControl the angle controller to add to the list of
     * associated <var>AngleControl</var>s.
     * @see AngleControl#connect
     */
    public void addAngleControl(AngleControl angleControl) {
        angleControls.add(angleControl);
        angleControl.connect(this);
        angleControl.setAngles(theta, phi);
    }

    /**
     * Remove <var>angleControl</var> from the list of
     * <var>AngleControl</var>s associated with this
     * <var>AngleElement</var>, disconnecting it first.
     *
     * @param angleControl the angle controller to remove from the list of
     * associated <var>AngleControl</var>s.
     */
    public void removeAngleControl(AngleControl angleControl) {
        angleControl.connect(null);
        angleControls.remove(angleControl);
    }

    /**
     * Notify this object whether or not it is being adjusted by a
     * {@link AngleControl}.
     *
     * @param state whether or not the angles associated with this control
     * are being adjusted.
     */
    abstract public void setAdjusting(boolean state);
}
