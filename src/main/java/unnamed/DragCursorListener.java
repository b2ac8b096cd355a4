/*
 * Sets the drag cursor for drags started through the drop handler. The copy cursor shows while the
 * drag enters or moves over a target, and the no-drop cursor shows after it exits. Drop completion
 * and action changes are not handled.
 */
package unnamed;

import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

class DragCursorListener implements DragSourceListener
{
    final DropHandler handler;
    
    DragCursorListener(final DropHandler handler) {
        this.handler = handler;
    }
    
    public void dragEnter(final DragSourceDragEvent dragSourceDragEvent) {
        // Resetting to null first makes DragSourceContext see a changed cursor, so the following
        // call reaches the peer even when the copy cursor was already set.
        dragSourceDragEvent.getDragSourceContext().setCursor(null);
        dragSourceDragEvent.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
    }
    
    public void dragOver(final DragSourceDragEvent dragSourceDragEvent) {
        dragSourceDragEvent.getDragSourceContext().setCursor(null);
        dragSourceDragEvent.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
    }
    
    public void dragDropEnd(final DragSourceDropEvent dragSourceDropEvent) {
    }
    
    /**
     * The same null-then-set pair is used here so the no-drop cursor is always pushed through on
     * exit.
     */
    public void dragExit(final DragSourceEvent dragSourceEvent) {
        dragSourceEvent.getDragSourceContext().setCursor(null);
        dragSourceEvent.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
    }
    
    public void dropActionChanged(final DragSourceDragEvent dragSourceDragEvent) {
    }
}
