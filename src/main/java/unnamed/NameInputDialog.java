/*
 * The first edit builds and shows a modal dialog with one prefilled field and returns the name it
 * ends with. The second edit handles the OK and Cancel buttons. It disposes the dialog and returns
 * the name on an accepted OK, or null on Cancel.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JTextField;
import javax.swing.WindowConstants;

import flgl.gui_util.GBLPanel;
import solsavo.tool.SolsaVoDialog;

/** Modal dialog that asks for the name a debugger value is kept under, returning it, or null. */
final class NameInputDialog {
    private NameInputDialog() {
    }

    static String edit(Component parent, String name, DebugViewListener handler) {
        SolsaVoDialog dlg = SolsaVoDialog.createDialog(parent, true);
        // Closing the window by its frame disposes it, and the result stays null.
        dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        GBLPanel panel = new GBLPanel();
        dlg.getContentPane().add(panel);
        JTextField field = new UndoableTextField();
        field.setText(name);
        panel.add(field, 3);
        // A single-element array lets the listener it is given store the result. It stays null
        // unless something writes to it.
        String[] result = { null };
        panel.addButtonPanel(ChoiceDialog.okText() + GBLPanel.LABEL_SEPARATOR + ChoiceDialog.cancelText(),
                ChoiceDialog.cancelText(), 515, new ResultCaptureListener(result, dlg, handler, field));
        panel.finish();
        dlg.pack();
        dlg.setLocationRelativeTo(parent);
        // The dialog is modal, so setVisible returns only after it is closed, and result[0] is
        // then final.
        dlg.setVisible(true);
        return result[0];
    }

    /** OK returns the entered name if the debugger takes it as a name (else shows its message). */
    static String edit(ActionEvent evt, SolsaVoDialog dlg, DebugViewListener handler, JTextField field) {
        if (evt.getActionCommand().equals(ChoiceDialog.okText())) {
            String name = field.getText();
            // normalizeName gives an error message, or null when it accepts the name. On an error
            // the dialog stays open so the user can correct the text. The returned name is the
            // text exactly as typed.
            String error = handler.normalizeName(name);
            if (error != null) {
                MessageDialog.showError(dlg, error);
                return null;
            }
            dlg.dispose();
            return name;
        }
        // Any other button disposes the dialog and gives null.
        dlg.dispose();
        return null;
    }
}
