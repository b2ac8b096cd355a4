package unnamed;

import java.awt.Component;

final class ComponentHolder {
	private Component component;
	private ComponentHolder()
	{
		
	}
	ComponentHolder(EventForwarder3 forwarderv)
	{
		this();
	}
}
