/*
 * Event listener contract that is notified through changed() with a LinkEvent.
 */
package unnamed;

import java.util.EventListener;

public interface LinkListener
    extends EventListener
{

    public abstract void changed(LinkEvent linkevent);
}
