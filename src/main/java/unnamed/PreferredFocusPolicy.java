/*
 * Makes the window's own chosen focus component the default focus target when that component sits
 * inside the container being asked about. Otherwise it falls back to the standard AWT choice.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;

import javax.swing.SwingUtilities;

class PreferredFocusPolicy extends DefaultFocusTraversalPolicy
{
	@Override
	public Component getDefaultComponent(Container container)
	{
		Component component = this.window.getFocusComponent();
		// A stored component outside this container is ignored, so it cannot take focus in another
		// window.
		if(component != null && SwingUtilities.isDescendingFrom(component, container))
			return component;
		else
			return super.getDefaultComponent(container);
	}

	final ManagedWindow window;

	PreferredFocusPolicy(ManagedWindow managedwindow)
	{
		super();
		this.window = managedwindow;
	}
}
