/*
 * Reacts to an added item by queueing a DialogDisposer, built with this handler, to run later on
 * the Swing event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

class DialogCloseHandler extends EventAdapter {

    final SolsaVoDialog dialog;

    DialogCloseHandler(SolsaVoDialog dialog) {
        this.dialog = dialog;
    }

    public void itemAdded(ListItem item) {
        SwingUtilities.invokeLater(new DialogDisposer(this));
    }
}
