/*
 * Mutable box for a single Component; the constructor argument is ignored.
 */
package unnamed;

import java.awt.Component;

final class ComponentHolder {
	Component component;
	private ComponentHolder()
	{
		
	}
	ComponentHolder(EventForwarder3 forwarderv)
	{
		this();
	}
}
