/*
 * Action handler that sets the view's error to null and then redraws the view, so the cleared
 * state appears at once.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearErrorListener implements ActionListener {
    ClearErrorListener(PresentationView view) {
        this.owner = view;
    }

    public void actionPerformed(ActionEvent e) {
        owner.setError(null);
        owner.updateGui();
    }
    final PresentationView owner;
}
