/*
 * Listener told when a list item is added, removed or changed.
 */
package unnamed;

import java.util.EventListener;

public interface ItemChangeListener extends EventListener {
    public abstract void itemAdded(ListItem item);
    public abstract void itemRemoved(ListItem item);
    public abstract void itemChanged(ListItem item);
}
