/*
 * No-op base for item change listeners, so subclasses override only the callbacks they need.
 */
package unnamed;

/**
 * Empty implementation of {@link ItemChangeListener}.
 */

public abstract class EventAdapter implements ItemChangeListener {

    public void itemAdded(ListItem item) {
    }

    public void itemRemoved(ListItem item) {
    }

    public void itemChanged(ListItem item) {
    }
}
