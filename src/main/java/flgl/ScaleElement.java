package flgl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An abstract class for a scale element. This class keeps track
 * of the scale of a display and provides a tool for several
 * visualization mechanisms for the scale of a display. It provides
 * a single object that keeps track of the scale of a view, but allows
 * different arrays of widgets with controllable scales to be used for
 * displaying views.
 *
 * @see ScaleControl
 */
public abstract class ScaleElement {
    private List controls = new ArrayList();
    private double scale = 1;

    /**
     * Update the scale displayed of all <var>ScaleControl</var>s except
     * <var>controlToSkip</var>. This
     * method will be called by the control passed as the second
     * parameter.
     *
     * @param scale the new scale.
     * @param controlToSkip an object to skip updating.
     */
    public void setScale(double scale, ScaleControl controlToSkip) {
        this.scale = scale;
        for (Iterator iter = controls.iterator(); iter.hasNext();) {
            ScaleControl control = (ScaleControl) iter.next();
            if (control != controlToSkip) {
                control.setScale(scale);
            }
        }
        setScale(scale);
    }

    /**
     * Update the scale of this element. This is called after the
     * associated <var>ScaleControl</var>s have been updated.
     *
     * @param scale the new scale.
     */
    abstract public void setScale(double scale);

    public double getScale() {
        return scale;
    }

    /**
     * Add <var>control</var> to the list of <var>ScaleControl</var>s
     * associated with this <var>ScaleElement</var>, connect it to this
     * element and set its scale. To remove <var>control</var>
     * from the list, call {@link #removeScaleControl removeScaleControl}.
     *
     * @param control the scale controller to add to the list of
     * associated <var>ScaleControl</var>s.
     * @see ScaleControl#connect
     */
    public void addScaleControl(ScaleControl control) {
        controls.add(control);
        control.connect(this);
        control.setScale(scale);
    }

    /**
     * Remove <var>control</var> from the list of
     * <var>ScaleControl</var>s associated with this
     * <var>ScaleElement</var>, disconnecting it first.
     *
     * @param control the scale controller to remove from the list of
     * associated <var>ScaleControl</var>s.
     */
    public void removeScaleControl(ScaleControl control) {
        control.connect(null);
        controls.remove(control);
    }

    /**
     * Notify this object whether or not it is being adjusted by a
     * {@link ScaleControl}.
     *
     * @param state whether or not the scales associated with this control
     * are being adjusted.
     */
    abstract public void setAdjusting(boolean state);
}
