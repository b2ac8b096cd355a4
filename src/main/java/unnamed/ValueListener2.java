/*
 * Listener that receives a ModelEvent through notifyChange.
 */
package unnamed;

import java.util.EventListener;

public interface ValueListener2 extends EventListener {
    public void notifyChange(ModelEvent e);
}
