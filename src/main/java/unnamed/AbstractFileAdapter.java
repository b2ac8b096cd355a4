/*
 * Every node callback (added, removed, changed, moved, selected) takes a SelectionEvent and has an
 * empty body here.
 */
package unnamed;

/** A {@link WatchEventListener} that ignores every event; subclasses override the ones they need. */
abstract class AbstractFileAdapter implements WatchEventListener {
    public void nodeAdded(SelectionEvent event) {
    }

    public void nodeRemoved(SelectionEvent event) {
    }

    public void nodeChanged(SelectionEvent event) {
    }

    public void nodeMoved(SelectionEvent event) {
    }

    public void nodeSelected(SelectionEvent event) {
    }
}
