/*
 * Listener contract with separate callbacks for an item being added, removed or changed, each
 * receiving a ChangeEvent2.
 */
package unnamed;

import java.util.EventListener;

public interface ItemChangeListener2 extends EventListener {
    void onAdded(ChangeEvent2 event);

    void onRemoved(ChangeEvent2 event);

    void onChanged(ChangeEvent2 event);
}
