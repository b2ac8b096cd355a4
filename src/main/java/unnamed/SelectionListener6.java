/*
 * Listener with callbacks for items added, removed or changed, each receiving an ItemsEvent.
 */
package unnamed;

import java.util.EventListener;

public interface SelectionListener6 extends EventListener {
    void onAdded(ItemsEvent e);

    void onRemoved(ItemsEvent e);

    void onChanged(ItemsEvent e);
}
