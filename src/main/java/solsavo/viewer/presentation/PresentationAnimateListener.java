/*
 * Keeps a presentation view's animate setting in step with its toggle. On a change it stores the
 * state in the view and global settings, shows or hides the animation bar to match, and
 * reconfigures the view.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PresentationAnimateListener implements ActionListener {
	final  PresentationView view;

	PresentationAnimateListener(
			PresentationView presentationview1) {
        view = presentationview1;
  }
	public void actionPerformed(ActionEvent actionevent) {
        if (
            view.getSettings().animate == 
            view.animateToggle.isSelected())
            return;
        view.getGlobalSettings().animate = view.getSettings().animate = 
            view.animateToggle.isSelected();
        view.animateBar.setVisible(view.getSettings().animate);
        view.configure();
    }
}
