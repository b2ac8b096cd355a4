/*
 * Copies the embedded toggle's selection into the showEmbedded flag of both the view's settings
 * and its global settings, then reconfigures the view, returning early when the state is unchanged
 * so configure is skipped.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EmbeddedToggleListener implements ActionListener {

    final PresentationView view;

    EmbeddedToggleListener(PresentationView owner) {
        view = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (view.getSettings().showEmbedded ==
            view.embeddedToggle.isSelected()) {

            return;
        }
        view.getGlobalSettings().showEmbedded = 
            view.getSettings().showEmbedded = 
                view.embeddedToggle.isSelected();

        view.configure();
    }
}
