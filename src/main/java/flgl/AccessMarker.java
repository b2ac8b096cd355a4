/*
 * Turns a scroll bar's new value into the scroll position of a ScrolledLayoutCanvas. The
 * horizontal bar sets positionX and any other bar sets positionY. The ScrollElement of the
 * canvas's window then gets both values, along with whether the user is still dragging.
 */
package flgl;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/** Scrolls the layout when a scroll bar of a {@link ScrolledLayoutCanvas} moves. */
class AccessMarker implements AdjustmentListener {
    final ScrolledLayoutCanvas owner;

    AccessMarker(ScrolledLayoutCanvas owner) {
        this.owner = owner;
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        // Changes made while the owner sets its own bars are skipped, and so are changes when it
        // shows no layout or its component has no window.
        if (owner.adjusting || owner.layout == null)
            return;
        LayoutWindow lw = Layout.findWindow(owner.layout, owner.getDrawingComponent());
        if (lw == null)
            return;
        // the other coordinate keeps its value, which may centre a small content
        if (e.getAdjustable() == owner.horizontalBar)
            owner.positionX = e.getValue();
        else
            owner.positionY = e.getValue();
        ScrollElement element = LayoutWindow.getScrollElement(lw);
        element.setAdjusting(e.getValueIsAdjusting());
        element.setPosition(owner.positionX, owner.positionY, owner);
    }
}
