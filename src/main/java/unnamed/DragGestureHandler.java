/*
 * Turns a recognised drag gesture into a copy drag: the owner's items are filtered, and what is
 * left is wrapped in a FileListTransferable that is handed the owner's drag listener.
 */
package unnamed;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.util.List;

/** Starts dragging the items a DragSourceHandler's provider holds, as its filter keeps them. */
class DragGestureHandler implements DragGestureListener {
    final DragSourceHandler owner;

    DragGestureHandler(DragSourceHandler owner) {
        this.owner = owner;
    }

    public void dragGestureRecognized(DragGestureEvent event) {
        List items = owner.filter(owner.source.getItems());
        // A null or empty list after filtering means no drag starts.
        if (items == null || items.isEmpty()) {
            return;
        }
        event.startDrag(DragSource.DefaultCopyDrop, new FileListTransferable(owner, items), owner.dragListener);
    }
}
