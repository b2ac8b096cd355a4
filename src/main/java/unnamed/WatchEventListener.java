package unnamed;

import java.util.EventListener;

/** Hears the changes of an {@link ExpressionWatch}: its typing candidates, its views, its messages and errors, its object state. */
interface WatchEventListener extends EventListener {
    void nodeAdded(SelectionEvent event);

    void nodeRemoved(SelectionEvent event);

    void nodeChanged(SelectionEvent event);

    void nodeMoved(SelectionEvent event);

    void nodeSelected(SelectionEvent event);
}
