/*
 * Copies the simple toggle's state into both the view's and the global showSimple settings, then
 * reconfigures the view. Events that match the current setting return early.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimpleToggleListener implements ActionListener {
	final PresentationView view;

	SimpleToggleListener(PresentationView view) {
		this.view = view;
	} 
	
	public void actionPerformed(ActionEvent ev)
	{
		if (view.getSettings().showSimple == view.simpleToggle.isSelected()) {
			return;
		}
		view.getGlobalSettings().showSimple = view.getSettings().showSimple = view.simpleToggle.isSelected();
		view.configure();
		
	}
	
}
