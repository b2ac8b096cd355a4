package flgl;

import java.awt.Component;

/**
 * An interface for (typically graphical) widgets that display a
 * {@link flgl.Layout}.
 *
 * @see flgl.LayoutCanvas
 *
 */
public interface LayoutView { 

    /**
     * Set the <code>Layout</code> to be viewed.
     *
     * @param layout the <code>Layout</code> to be viewed.
     */
    void setLayout(Layout layout);
   
    /**
     * Return the component that this view draws on.
     *
     * @return the component that this view draws on.
     */
    public Component getDrawingComponent();

}
