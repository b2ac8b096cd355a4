/*
 * On a press, starts a thumb drag by storing the pointer's offset from the thumb relative to the
 * track. On release, it applies the final pointer position through the drag listener, clears
 * dragging, repaints, and sends the final position to the element with adjusting off.
 */
package flgl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScrollerPressListener
	extends MouseAdapter
{

public void mousePressed(MouseEvent event)
    {
    // A second press during a drag is ignored, so the offsets from the first press are kept.
    if (scroller.dragging)
	return;
    scroller.dragging = true;
    int x = event.getX();
    int y = event.getY();
    scroller.dragOffsetX = x - scroller.thumb.x + scroller.track.x;
    scroller.dragOffsetY = y - scroller.thumb.y + scroller.track.y;
    }

public void mouseReleased(MouseEvent event)
    {
    scroller.dragListener.mouseDragged(event);
    scroller.dragging = false;
    scroller.repaint();
    if (scroller.element != null)
	{
	scroller.element.setAdjusting(false);
	scroller.element.setPosition(scroller.positionX, scroller.positionY,
		scroller);
	}
    }

ScrollerPressListener(ViewportScroller scroller) {
    this.scroller = scroller;
}

final ViewportScroller scroller;
}
