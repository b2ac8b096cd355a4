/*
 * Drag-source listener that shows DefaultCopyDrop on enter and on every drag-over, and
 * DefaultCopyNoDrop on exit. Each update first sets the context cursor to null, which turns
 * default cursor handling back on, and then sets the explicit cursor. Drop-end and action-change
 * events do nothing.
 */
package unnamed;

import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

class CursorDragListener implements DragSourceListener {
	final DragSourceHandler owner;

	CursorDragListener(DragSourceHandler theOwner) {
		this.owner = theOwner;
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
	}

	public void dragEnter(DragSourceDragEvent dsde) {
		dsde.getDragSourceContext().setCursor(null);
		dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
	}

	public void dragExit(DragSourceEvent dse) {
		dse.getDragSourceContext().setCursor(null);
		dse.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
	}

	public void dragOver(DragSourceDragEvent dsde) {
		dsde.getDragSourceContext().setCursor(null);
		dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
	}
}
