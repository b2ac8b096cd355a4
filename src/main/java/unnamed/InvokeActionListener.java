/*
 * Starts the update checker's background fetch each time the bound action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InvokeActionListener implements ActionListener {
	public void actionPerformed(ActionEvent e)
	{
		UpdateChecker.startBackgroundFetch();
	}
}
