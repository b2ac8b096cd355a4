/*
 * Turns mouse presses and releases on a layout window into Layout drag states. mousePressed picks
 * a mode from the modifier bits that Layout.updateModifiers returns and stores in
 * layout.mouseModifiers: 1 is area selection, 2 is insertion of a pending element, and 3 is
 * dragging picked or selected items. mouseReleased finishes whichever mode is active, including
 * angle drag mode 4, and then resets dragMode and dragMoved. Both methods end by reporting the
 * transformed pointer position to the Layout. popupPressed is set when the popup opens on a press
 * and is checked on release.
 */
package flgl;

import flgl.gui_util.PopupTest;
import flgl.util.DPoint3;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LayoutMouseHandler extends MouseAdapter {

public void mousePressed(MouseEvent event)
    {
    Component comp = event.getComponent();
    // Focus is requested before any of the early returns below, so even a press that is ignored
    // moves the focus.
    comp.requestFocus();
    LayoutWindow lw = Layout.findWindow(layout, comp);
    int modifiers = layout.mouseModifiers = Layout.updateModifiers(layout,
				    event.getModifiers(), lw);

    // A press on a window without a canvas is dropped before any mode change or position report.
    if (LayoutWindow.getCanvas(lw) == null)
	return;

    int x = event.getX();
    int y = event.getY();

// Insertion mode
    if (layout.dragMode == 2 && layout.pendingElement != null)
	{
	// While a pending element is being inserted, a press with modifier bit 4 adds another point if
	// the element allows kind 2. Any other press tries to finish the element, and only a
	// successful finish leaves insertion mode. The return skips the position report at the end.
	if ((modifiers & 4) != 0
		&& layout.pendingElement.areAllowed(2))
	    layout.addPendingPoint(x, y, lw);
	else if (layout.finishPending(x, y, lw))
	    layout.dragMode = 0;
	return;
	}

// Prevent other dragging operations
    if (layout.dragMode != 0)
	return;

// Check for popup menu
    if (!PopupTest.releaseIsPopupTrigger(event))
	{
	// When PopupTest.releaseIsPopupTrigger is true, no mode is chosen here and control falls
	// straight through to the position report; mouseReleased then handles the popup while dragMode
	// is still 0.
	if (PopupTest.isPopupTrigger(event))
	    {
	    // Recorded so that mouseReleased, seeing dragMode 0, does not open the menu a second time.
	    popupPressed = true;
	    Layout.showPopupMenu(layout, x, y, lw);
	    }

// Select object to drag
	else
	    {
	    // Bits are tested in the order 1, 2, 4, then 0x7f8, so the first match wins; for example,
	    // modifiers 3 start an area selection, not an insertion.
	    if ((modifiers & 1) != 0)
		{
		// dragMode is set before the start call and put back to 0 if the start fails, so a failed
		// start leaves no drag running.
		layout.dragMode = 1;
		if (!layout.startAreaSelection(x, y, lw))
		    layout.dragMode = 0;
		}
	    else if ((modifiers & 2) != 0)
		{
		layout.dragMode = 2;
		if (!layout.startPending(x, y, lw))
		    layout.dragMode = 0;
		}
	    else if ((modifiers & 4) != 0)
		{
		// A drag starts only if something is picked at the point; otherwise dragMode stays 0.
		if (layout.pickAt(x, y, lw))
		    {
		    layout.beginDrag();
		    layout.dragMode = 3;
		    }
		}
	    else if ((modifiers & 0x7f8) != 0)
		{
		// Mode 3 is set before selectAt so that later motion drags whatever it selects. On a
		// double click, the selected node is opened or the selected label is edited, and the drag
		// ends at once. If neither is selected, mode 3 stays but nothing new is selected.
		layout.dragMode = 3;
		if (event.getClickCount() == 2)
		    {
		    // When a node and a label are both selected, the node is handled.
		    if (layout.selectedNode != null)
			{
			Layout.openNode(layout, layout.selectedNode);
			layout.dragMode = 0;
			return;
			}
		    else if (layout.selectedLabel != null)
			{
			Layout.editLabel(layout, layout.selectedLabel);
			layout.dragMode = 0;
			return;
			}
		    }
		else
		    layout.selectAt(x, y, modifiers, lw);
		}
	    }
	}

    // The press position goes through the window transform at depth 0, whereas release and motion
    // use layout.mouseDepth.
    DPoint3 mousePos = new DPoint3((double)x, (double)y, 0.0);
    mousePos.transform(LayoutWindow.getTransform(lw));
    Layout.setMousePosition(layout, mousePos.x, mousePos.y,
	    mousePos.z, true);
    }

public void mouseReleased(MouseEvent event)
    {
    Component comp = event.getComponent();
    LayoutWindow lw = Layout.findWindow(layout, comp);

    // Unlike a press, a release on a window without a canvas prepares the window and carries on,
    // so the drag state below is still cleared.
    if (LayoutWindow.getCanvas(lw) == null)
        LayoutWindow.prepareWindow(lw);

    int x = event.getX();
    int y = event.getY();
    DPoint3 mousePos = new DPoint3((double)x, (double)y, layout.mouseDepth);
    mousePos.transform(LayoutWindow.getTransform(lw));

    // Restores the cursor that was saved during the drag and clears both references, so a later
    // release does not restore it again.
    if (layout.cursorComponent != null)
	{
	layout.cursorComponent.setCursor(layout.savedCursor);
	layout.savedCursor = null;
	layout.cursorComponent = null;
	}

    // Ends an auto-scroll started during motion, clears the window's adjusting flag and repaints
    // the panel.
    if (layout.autoScrolling)
	{
	layout.autoScrolling = false;
	LayoutWindow.setAdjusting(lw, false);
	LayoutWindow.getPanel(lw).repaint();
	}

    // Area selection drops its anchor and ends the drag. Mode 2 returns early instead, so an
    // insertion keeps its mode across the release, and no position is reported; only a later press
    // can finish it.
    if (layout.dragMode == 1)
	{
	layout.areaAnchor = null;
	Layout.endDrag(layout, true);
	}

    else if (layout.dragMode == 2)
	return;

    else if (layout.dragMode == 3)
	{
	// dragIndex is always cleared, but endDrag runs only if the pointer actually moved, so a plain
	// click ends no drag.
	layout.dragIndex = -1;
	if (layout.dragMoved)
	    Layout.endDrag(layout, true);
	}

    else if (layout.dragMode == 4)
	Layout.finishAngleDrag(layout, lw);

    else if (layout.dragMode == 0)
	{
	// With no drag active, the popup opens on release only if it was not already shown on the
	// press.
	if (PopupTest.isPopupTrigger(event) && !popupPressed)
	    Layout.showPopupMenu(layout, x, y, lw);
	}

    // Every mode except insertion mode 2 reaches this reset.
    layout.dragMode = 0;
    layout.dragMoved = false;

    Layout.setMousePosition(layout, mousePos.x, mousePos.y,
	    mousePos.z, true);
    }

LayoutMouseHandler(Layout layout) {
    this.layout = layout;
}

private boolean popupPressed;   // Is popup menu being deployed?
final Layout layout;

}
