package flgl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An abstract class for a scrollable element. This class keeps track
 * of the location of a display and provides a tool for several
 * visualization mechanisms for the scrolling location of a display. It provides
 * a single object that keeps track of the location of a view, but allows
 * different arrays of widgets with controllable locations to be used for
 * displaying views.
 *
 * @see ScrollControl
 */
public abstract class ScrollElement {
    private List controls = new ArrayList();
    private double xOffset, yOffset;
    private double viewX, viewY, viewWidth, viewHeight;

    /**
     * Update the x and y offsets displayed by all <code>ScrollControl</code>s
     * except <var>controlToSkip</var>. This method updates the <code>xOffset
     * </code> and <code>yOffset</code> of this element. This method will be
     * called by the control passed as the third parameter.
     *
     * @param xOffset the new x offset.
     * @param yOffset the new y offset.
     * @param controlToSkip an object to skip updating.
     */
    public void setPosition(double xOffset, double yOffset, ScrollControl controlToSkip) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        for (Iterator iter = controls.iterator(); iter.hasNext();) {
            ScrollControl control = (ScrollControl) iter.next();
            if (control != controlToSkip) {
                control.setPosition(xOffset, yOffset);
            }
        }
        setPosition(xOffset, yOffset);
    }

    /**
     * Update the position of this element. This is called after the
     * associated <var>ScrollControl</var>s have been updated.
     *
     * @param xOffset the new x offset.
     * @param yOffset the new y offset.
     */
    public abstract void setPosition(double xOffset, double yOffset);

    /**
     * Update the size of the viewable area of this element and all associated
     * <var>ScrollControl</var>s, if the size has changed.
     *
     * @param viewX the new x coordinate of the viewable area.
     * @param viewY the new y coordinate of the viewable area.
     * @param viewWidth the new width of the viewable area.
     * @param viewHeight the new height of the viewable area.
     */
    public void setSize(double viewX, double viewY, double viewWidth, double viewHeight) {
        if (this.viewX == viewX && this.viewY == viewY && this.viewWidth == viewWidth
                && this.viewHeight == viewHeight) {
            return;
        }
        this.viewX = viewX;
        this.viewY = viewY;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        for (Iterator iter = controls.iterator(); iter.hasNext();) {
            ScrollControl control = (ScrollControl) iter.next();
            control.setSize(viewX, viewY, viewWidth, viewHeight);
        }
    }

    /**
     * Return the <code>xOffset</code> of this element.
     *
     * @return the <code>xOffset</code> of this element.
     */
    public double getXOffset() {
        return xOffset;
    }

    /**
     * Return the <code>yOffset</code> of this element.
     *
     * @return the <code>yOffset</code> of this element.
     */
    public double getYOffset() {
        return yOffset;
    }

    /**
     * Add <var>control</var> to the list of <var>ScrollControl</var>s
     * associated with this <var>ScrollElement</var>, connect it to this
     * element and set its position. To remove <var>control</var>
     * from the list, call {@link #removeScrollControl removeScrollControl}.
     *
     * @param control the scroll controller to add to the list of
     * associated <var>ScrollControl</var>s.
     * @see ScrollControl#connect
     */
    public void addScrollControl(ScrollControl control) {
        controls.add(control);
        control.connect(this);
        control.setPosition(xOffset, yOffset);
    }

    /**
     * Remove <var>control</var> from the list of
     * <var>ScrollControl</var>s associated with this
     * <var>ScrollElement</var>, disconnecting it first.
     *
     * @param control the scroll controller to remove from the list of
     * associated <var>ScrollControl</var>s.
     */
    public void removeScrollControl(ScrollControl control) {
        control.connect(null);
        controls.remove(control);
    }

    /**
     * Notify this object whether or not it is being adjusted by a
     * <code>ScrollControl</code>.
     *
     * @param state whether or not the scrollings associated with this control
     * are being adjusted.
     */
    abstract public void setAdjusting(boolean state);

}
