/*
 * Starts a copy drag when a gesture begins over an item of the handler's owner, carrying the
 * item's index and the owner in an ObjectTransferable.
 */
package unnamed;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class DragStartListener2
    implements DragGestureListener
{
    final DropHandler handler;

    DragStartListener2(DropHandler dragdrophandler)
    {
	handler = dragdrophandler;
    }

    public void dragGestureRecognized(DragGestureEvent dragGestureEvent)
    {
	InputEvent inputEvent = dragGestureEvent.getTriggerEvent();
	// Bit 4 of the legacy modifier mask is shared by BUTTON3_MASK and META_MASK, so mouse gestures
	// with it set start no drag.
	if (inputEvent instanceof MouseEvent && (inputEvent.getModifiers() & 4) != 0)
	    return;
	int i = handler.owner.indexAt(dragGestureEvent.getDragOrigin());
	// A negative index means the origin is over no item, so nothing is dragged.
	if (i < 0)
	    return;
	try {
		Transferable transferable = new ObjectTransferable(i, handler.owner);
		// If the drag system refuses with InvalidDnDOperationException, the gesture is dropped
		// without a message.
		dragGestureEvent.startDrag(DragSource.DefaultCopyNoDrop, transferable, handler.dragListener);
	} catch (InvalidDnDOperationException ex) {
	}
    }
}
