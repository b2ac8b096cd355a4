/*
 * Stores the outcome of NameInputDialog.edit in slot 0 of a caller-supplied array, so the code
 * that created the listener can read the value after the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

class ResultCaptureListener implements ActionListener {
   final String[] result;
   final SolsaVoDialog dialog;
   final DebugViewListener debugListener;
   final JTextField inputField;

   ResultCaptureListener(String[] r, SolsaVoDialog d, DebugViewListener dl, JTextField f) {
    result = r;
    dialog = d;
    debugListener = dl;
    inputField = f;
   }

   public void actionPerformed(ActionEvent event) {
    // result must have at least one element.
    result[0] = NameInputDialog.edit(event, dialog, debugListener, inputField);
   }
}
