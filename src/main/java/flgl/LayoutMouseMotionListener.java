/*
 * Handles pointer motion over a layout window. Depending on layout.dragMode, it extends an area
 * selection, moves a pending selection, drags the selected node or label, or changes the view
 * angles, and then reports the transformed pointer position. When the pointer is outside the
 * component, it scrolls the window toward the pointer by a bounded step and marks the layout as
 * auto-scrolling; coming back inside ends that. Plain moves run the same code as drags.
 */
package flgl;

import flgl.util.DPoint3;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class LayoutMouseMotionListener implements MouseMotionListener {

public void mouseDragged(MouseEvent event)
    {
    Component comp = event.getComponent();
    LayoutWindow lw = Layout.findWindow(layout, comp);

    if (LayoutWindow.getCanvas(lw) == null)
        return;

    int x = event.getX();
    int y = event.getY();

// Continue processing if the mouse button has been pressed
    if (layout.dragMode == 1)
	layout.dragAreaSelection(x, y, lw);

    else if (layout.dragMode == 2)
	Layout.moveSelection(layout, x, y, lw, true);

    else if (layout.dragMode == 3
	    && (layout.selectedLabel != null || layout.selectedNode != null))
	layout.dragSelected(x, y, lw);

    else if (layout.dragMode == 4)
	layout.dragAngle(x, y, lw);

    DPoint3 mousePos = new DPoint3((double)x, (double)y, layout.mouseDepth);
    mousePos.transform(LayoutWindow.getTransform(lw));
    Layout.setMousePosition(layout, mousePos.x, mousePos.y,
	    mousePos.z, true);

    Dimension size = comp.getSize();
    if (x < 0 || x > size.width || y < 0 || y > size.height)
	{
	double dx = 0;
	double dy = 0;

	double pageOffsetX = LayoutWindow.getScrollElement(lw).getXOffset();
	double pageOffsetY = LayoutWindow.getScrollElement(lw).getYOffset();
	int windowWidth = size.width;
	int windowHeight = size.height;

	// The step is a third of the overshoot widened by 2, and integer division happens before the
	// result becomes a double. For example, x = -10 gives -12/3 = -4, and x = width + 10 gives
	// 12/3 = 4.
	if (x < 0)
	    dx = (x - 2)/3;
	else if (x > windowWidth)
	    dx = (x - windowWidth + 2)/3;

	if (y < 0)
	    dy = (y - 2)/3;
	else if (y > windowHeight)
	    dy = (y - windowHeight + 2)/3;

	// Each step is capped at a fifth of the window size; with a width of 500, dx stays within
	// ±100.
	if (dx*5 > windowWidth)
	    dx = windowWidth/5;
	else if (dx*5 < -windowWidth)
	    dx = -windowWidth/5;

	if (dy*5 > windowHeight)
	    dy = windowHeight/5;
	else if (dy*5 < -windowHeight)
	    dy = -windowHeight/5;

	// The step is clipped so the offset stays between 0 and the zoomed layout size plus the
	// margin; for example, an offset of 30 with dx = -50 becomes dx = -30.
	if (pageOffsetX + dx < 0.0)
	    dx = -pageOffsetX;
	if (pageOffsetX + dx > layout.layoutWidth*LayoutWindow.getZoom(lw)
		+ LayoutWindow.getMarginX(lw))
	    dx = (layout.layoutWidth*LayoutWindow.getZoom(lw)
		    + LayoutWindow.getMarginX(lw)) - pageOffsetX;
	if (pageOffsetY + dy < 0.0)
	    dy = -pageOffsetY;
	if (pageOffsetY + dy > layout.layoutHeight*LayoutWindow.getZoom(lw)
		+ LayoutWindow.getMarginY(lw))
	    dy = (layout.layoutHeight*LayoutWindow.getZoom(lw)
		    + LayoutWindow.getMarginY(lw)) - pageOffsetY;

	// adjusting is switched on once, at the start of an auto-scroll, not on every step; it is
	// switched off by a return inside the bounds or by mouseReleased.
	if (dx != 0 || dy != 0)
	    {
	    if (!layout.autoScrolling)
		{
		LayoutWindow.setAdjusting(lw, true);
		layout.autoScrolling = true;
		}
	    LayoutWindow.getScrollElement(lw).setPosition
		    (pageOffsetX + dx, pageOffsetY + dy, null);
	    }
	}
    else
	{
	// Back inside the component, auto-scrolling stops, adjusting is cleared and the panel is
	// repainted once.
	if (layout.autoScrolling)
	    {
	    layout.autoScrolling = false;
	    LayoutWindow.setAdjusting(lw, false);
	    LayoutWindow.getPanel(lw).repaint();
	    }
	}
    }

public void mouseMoved(MouseEvent event)
    {
    // Movement without a button runs the drag code too; with dragMode 0, that only reports the
    // position and, outside the bounds, scrolls.
    mouseDragged(event);
    }

public void noteEvent(MouseEvent event)
    {
    Component comp = event.getComponent();
    }

public void resetPointer(MouseEvent event)
    {
    // Reports position 0, 0, 0 with false as the last argument, where every other call in this
    // class passes true.
    Layout.setMousePosition(layout, 0.0, 0.0, 0.0, false);
    }

LayoutMouseMotionListener(Layout layout) {
    this.layout = layout;
}

final Layout layout;
}
