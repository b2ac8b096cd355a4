/*
 * A listener contract for node lifecycle and selection changes, each callback receiving a
 * SelectionEvent; an implementer must provide all five methods.
 */
package unnamed;

import java.util.EventListener;

public interface WatchEventListener
    extends EventListener
{

    public abstract void nodeAdded(SelectionEvent selectionevent);

    public abstract void nodeRemoved(SelectionEvent selectionevent);

    public abstract void nodeChanged(SelectionEvent selectionevent);

    public abstract void nodeMoved(SelectionEvent selectionevent);

    public abstract void nodeSelected(SelectionEvent selectionevent);
}
