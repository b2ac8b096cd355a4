/*
 * Listener that is passed a DebugSource when a value changes and is asked whether it is enabled.
 */
package unnamed;

import java.util.EventListener;

public interface ValueListener3 extends EventListener
{
	void valueChanged(DebugSource source);
	boolean isEnabled();
}
