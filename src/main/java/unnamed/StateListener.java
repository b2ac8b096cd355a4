/*
 * Listener notified of graph state changes.
 */
package unnamed;

import java.util.EventListener;

public interface StateListener extends EventListener {
    void stateChanged(GraphEvent event);
}
