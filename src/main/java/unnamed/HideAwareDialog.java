/*
 * Wraps a dialog so that its DependencyView gets notifyChanged(false) whenever a dialog that is
 * currently showing is hidden.
 */
package unnamed;

import java.awt.Frame;

import solsavo.tool.SolsaVoDialog;

class HideAwareDialog
        extends SolsaVoDialog {

    HideAwareDialog(DependencyView view, Frame owner) {
        super(owner);
        this.view = view;
    }

    public void setVisible(boolean visible) {
        // Only the shown-to-hidden change notifies, and it does so before the hide, so repeated
        // hide calls stay silent.
        if (!visible && isVisible()) {
            /*
             * The dialog is being hidden, so tell the view.
             */
            view.notifyChanged(false);
        }
        super.setVisible(visible);
    }

    private final DependencyView view;
}
