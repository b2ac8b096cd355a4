package unnamed;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class DragStartListener implements DragGestureListener {

    // handler holding the drag state
    final DragHandler handler;

    DragStartListener(DragHandler dragger) {
        handler = dragger;
    }

    public void dragGestureRecognized(DragGestureEvent event) {

        // ignore drags with the right mouse button
        InputEvent trigger = event.getTriggerEvent();
        if (trigger instanceof MouseEvent && ((trigger.getModifiers() & InputEvent.BUTTON3_MASK) != 0)) return;

        // find the item at the drag origin
        handler.controller = handler.host.resolve( event.getDragOrigin() );
        if (handler.controller == null) return;

        try {
              // remember the requested drag action
              handler.userAction = event.getDragAction();

              String viewerNode = ViewerVariable.labelOf( handler.controller );

              if (viewerNode == null) {

                // fall back to the name
                viewerNode = ViewerVariable.nameOf( handler.controller );
              }

              event.startDrag( handler.currentCursor(), handler.createMessage( viewerNode ), handler.dragListener);

        } catch (InvalidDnDOperationException invalidNodeExcep) {
              // nothing should be handled here
        }
    }
}
