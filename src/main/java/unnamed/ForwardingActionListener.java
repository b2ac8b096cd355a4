/*
 * Relays every action event unchanged to the handleMenuAction method of the DependencyView given
 * at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener
{
	ForwardingActionListener(DependencyView view)
	{
		this.view = view;
	}

	public void actionPerformed(ActionEvent e)
	{
		view.handleMenuAction(e);
	}

	final DependencyView view;
}
