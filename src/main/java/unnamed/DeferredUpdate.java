/*
 * Carries the source session and the event to the Swing thread. run drops the event if the panel's
 * session changed after posting, so events from an old session never reach the panel.
 */
package unnamed;

/** Hands a thread-tree event of the panel's current session to the debug panel, on the Swing thread. */
class DeferredUpdate implements Runnable {
    final EventDispatchListener listener;
    final DebugViewListener source;
    final ModelEvent event;

    DeferredUpdate(EventDispatchListener listener, DebugViewListener source, ModelEvent event) {
        this.listener = listener;
        this.source = source;
        this.event = event;
    }

    public void run() {
        if (source == listener.debugPanel.getSession()) {
            listener.debugPanel.onSelectionChanged(event);
        }
    }
}
