/*
 * Relays drag-source callbacks to a DragHandler. Enter, over and drop-action changes all go to
 * handler.dragOver, the end of a drop goes to dragEnd, and leaving a target only resets the
 * cursor.
 */
package unnamed;

import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

class DragListener implements DragSourceListener
{
	final DragHandler handler;

	DragListener(DragHandler owner)
	{
		handler=owner;
	}

	public void dragDropEnd(DragSourceDropEvent event)
	{
		handler.dragEnd(event);
	}

	public void dragEnter(DragSourceDragEvent event)
	{
		handler.dragOver(event);
	}

	public void dragExit(DragSourceEvent event)
	{
		// The cursor is set to null first and then to whatever cursor the handler reports as
		// current.
		event.getDragSourceContext().setCursor(null);
		event.getDragSourceContext().setCursor(handler.currentCursor());
	}

	public void dragOver(DragSourceDragEvent event)
	{
		handler.dragOver(event);
	}

	public void dropActionChanged(DragSourceDragEvent event)
	{
		handler.dragOver(event);
	}
}
