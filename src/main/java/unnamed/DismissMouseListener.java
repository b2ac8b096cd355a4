/*
 * An empty MouseAdapter: every inherited handler does nothing, so registering it changes only
 * where events are delivered.
 */
package unnamed;

import java.awt.event.MouseAdapter;

/**
 * Does nothing itself, like {@link MouseDragAdapter}: FocusTracker registers it on each
 * tracked container so the container, not an ancestor, receives the mouse events that
 * FocusTracker's global event listener acts on.
 */
class DismissMouseListener extends MouseAdapter {
    DismissMouseListener() {
    }
}
