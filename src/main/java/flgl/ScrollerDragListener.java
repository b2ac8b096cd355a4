/*
 * While ViewportScroller's dragging flag is set, moves its thumb with the pointer. The pointer is
 * clamped so the thumb stays inside the track, the old outline is drawn over in the track colour,
 * and a new outline is drawn. The thumb's offset inside the track is then scaled to content units
 * and sent to the connected ScrollElement with adjusting on.
 */
package flgl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ScrollerDragListener
	extends MouseMotionAdapter
{

public void mouseDragged(MouseEvent event)
    {
    if (!scroller.dragging)
	return;

    int x = event.getX();
    int y = event.getY();

// Check ranges
    if (x < scroller.dragOffsetX)
	x = scroller.dragOffsetX;
    if (x - scroller.dragOffsetX + scroller.thumb.width
	    > scroller.track.width)
	x = scroller.track.width + scroller.dragOffsetX
	    - scroller.thumb.width;

    if (y < scroller.dragOffsetY)
	y = scroller.dragOffsetY;
    if (y - scroller.dragOffsetY + scroller.thumb.height
	    > scroller.track.height)
	y = scroller.track.height + scroller.dragOffsetY
	    - scroller.thumb.height;

// Erase the last thumb position
    Graphics g = scroller.getGraphics();
    g.setPaintMode();
    g.setColor(scroller.color);
    g.drawRect(scroller.thumb.x, scroller.thumb.y,
	    scroller.thumb.width, scroller.thumb.height);

// Move the thumb
    scroller.thumb.x = x - scroller.dragOffsetX + scroller.track.x;
    scroller.thumb.y = y - scroller.dragOffsetY + scroller.track.y;

// Draw new thumb
    if ((scroller.color.getRGB() & 0xf0f0f0) != 0)
	g.setColor(Color.black);
    else
	g.setColor(Color.white);

    if (scroller.keepAspect)
	g.drawRect(scroller.track.x, scroller.track.y,
	    scroller.track.width, scroller.track.height);
    g.drawRect(scroller.thumb.x, scroller.thumb.y,
	    scroller.thumb.width, scroller.thumb.height);

// Find position in layout window
    double dPosX = scroller.contentWidth / scroller.track.width;
    double dPosY = scroller.contentHeight / scroller.track.height;
    scroller.positionX = (scroller.thumb.x - scroller.track.x)*dPosX + 0.5;
    scroller.positionY = (scroller.thumb.y - scroller.track.y)*dPosY + 0.5;

    if (scroller.element != null)
	{
	scroller.element.setAdjusting(true);
	scroller.element.setPosition(scroller.positionX, scroller.positionY,
		scroller);
	}
    }

ScrollerDragListener(ViewportScroller scroller) {
    this.scroller = scroller;
}

final ViewportScroller scroller;
}
