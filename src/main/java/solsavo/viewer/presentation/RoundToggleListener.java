/*
 * Applies the round toggle to both the view's and the global settings, then reconfigures the view.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RoundToggleListener implements ActionListener {
	
	final PresentationView view;

	RoundToggleListener(PresentationView view) {
		this.view = view;
	}
	
	public void actionPerformed(ActionEvent ev)
	{
		// Events that do not change the setting are ignored, which avoids needless
		// reconfiguration.
		if (view.getSettings().showRound == view.roundToggle.isSelected()) {
			return;
		}
		boolean selected = view.roundToggle.isSelected();
		PresentationView.Settings globalSettings = view.getGlobalSettings();
		view.getSettings().showRound = selected;
		globalSettings.showRound = selected;
		// The embedded and simple toggles are disabled while round display is on.
		view.embeddedToggle.setEnabled(!selected);
		view.simpleToggle.setEnabled(!selected);
		view.configure();
	}
	
}
