/*
 * Button listener that stores the index chosen in an integer input dialog into a one-element array
 * shared with the caller.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import solsavo.tool.SolsaVoDialog;

class IndexSelectionListener implements ActionListener {

    /**
     * Single-element array used as an out-parameter; only index 0 is written.
     */
    final int[] indexHolder;
    final SolsaVoDialog dialog;
    final UndoableTextField inputField;
    final int maxIndex;

    IndexSelectionListener(int[] indexHolder,SolsaVoDialog dialog,UndoableTextField inputField,int maxIndex) {
        this.indexHolder = indexHolder;
        this.dialog = dialog;
        this.inputField = inputField;
        this.maxIndex = maxIndex;
    }

    public void actionPerformed(ActionEvent event) {
        // Each button press overwrites the stored value with whatever handleButton returns for it.
        indexHolder[0] = IntInputDialog.handleButton(event,dialog,inputField,maxIndex);
    }

}
