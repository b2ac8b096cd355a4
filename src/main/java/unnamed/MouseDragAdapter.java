/*
 * A mouse-motion listener that overrides nothing, so every motion callback does nothing.
 */
package unnamed;

import java.awt.event.MouseMotionAdapter;

class MouseDragAdapter extends MouseMotionAdapter
{
	   MouseDragAdapter()
	    {
	    }
}
