/*
 * Builds a modal value dialog with a label, an editable combo box and OK and Cancel buttons, and
 * handles those buttons. The button labels come from the look and feel, and the same strings
 * identify the commands.
 */
package unnamed;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import flgl.gui_util.GBLPanel;
import solsavo.tool.SolsaVoDialog;

/** Modal dialog that sets a debugger variable to the value of an entered expression. */
final class ChoiceDialog {
    private ChoiceDialog() {
    }

    static void showDialog(DebugViewListener handler, ValueNode node, Component parent,
            String path, String name, String value) {
        SolsaVoDialog dlg = SolsaVoDialog.createDialog(parent, true);
        dlg.setTitle(path);
        dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        GBLPanel panel = new GBLPanel();
        dlg.getContentPane().add(panel);
        panel.addLabel(name, 34305);
        ChoiceComboBox combo = new ChoiceComboBox();
        // The current value is preset as editable text.
        combo.getEditor().setItem(value);
        panel.add(combo, 3);
        // One string joins both labels with the panel's separator; the listener gets the handler,
        // node, dialog and box.
        panel.addButtonPanel(okText() + GBLPanel.LABEL_SEPARATOR + cancelText(), cancelText(), 515,
                new CommandActionListener(handler, node, dlg, combo));
        panel.finish();
        dlg.pack();
        dlg.setLocationRelativeTo(parent);
        dlg.setVisible(true);
    }

    /** OK assigns the expression; the dialog closes once the debugger reports no error. */
    static void handleButton(String command, DebugViewListener handler, ValueNode node,
            SolsaVoDialog dlg, ChoiceComboBox combo) {
        if (command.equals(okText())) {
            // The dialog stays open until the callback; it closes on a null text or shows the text
            // as an error, and invokeLater keeps that work on the event thread.
            handler.renameNode(node, combo.init(), text -> SwingUtilities.invokeLater(() -> {
                if (text == null)
                    dlg.dispose();
                else
                    MessageDialog.showError(dlg, text);
            }));
        } else if (command.equals(cancelText())) {
            dlg.dispose();
        }
    }

    static String okText() {
        return UIManager.getString("OptionPane.okButtonText");
    }

    static String cancelText() {
        return UIManager.getString("OptionPane.cancelButtonText");
    }
}
