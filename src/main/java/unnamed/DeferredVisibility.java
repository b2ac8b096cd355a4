/*
 * Shows a component only after both attach and reveal have been called, in either order;
 * synchronization lets the two calls come from different threads.
 */
package unnamed;

import java.awt.Component;

public class DeferredVisibility
{
    private Component component;
    private boolean ready;

    public synchronized void reveal()
    {
	if (component != null) {
		component.setVisible(true);
		component = null;
	}
	ready = true;
    }

    public synchronized void attach(Component component1)
    {
	component = component1;
	if (ready) {
		component.setVisible(true);
		component = null;
	}
    }
}
