/*
 * Shows a modal dialog with a text field and two buttons and returns the integer the user
 * confirms, or -1. ask builds the dialog and blocks in setVisible; the IndexSelectionListener it
 * installs is given the one-element result array, so the value read afterwards is whatever that
 * listener stores there. handleButton parses and range-checks the text, shows an error and leaves
 * the dialog open on bad input, and disposes the dialog on confirm or cancel.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

/** Modal dialog that asks the user for an integer between zero and a given
 *  maximum, returning it, or -1 if no valid value was confirmed.
 */
public final class IntInputDialog {
    /**
     * Decoded once at class load; entries serve as the title, prompt pieces, button labels and
     * commands, and error texts.
     */
    private static String[] messages = {
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
    };

    private IntInputDialog() {
    }

    /** Returns the confirmed integer entered, or -1 if the user cancels. */
    public static int ask(Component parent, int maxIndex) {
        SolsaVoDialog dlg = SolsaVoDialog.createDialog(
            SwingUtil.getOwningWindow(parent), true);
        dlg.setTitle(messages[7]);
        dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        GBLPanel panel = new GBLPanel();
        dlg.getContentPane().add(panel);
        panel.addLabel(messages[6] + maxIndex + messages[9], 34305);
        final UndoableTextField field = new UndoableTextField();
        panel.add(field, 3);
        // An array so the listener can write the answer; it stays -1 unless the listener stores
        // another value.
        final int[] result = {-1};
        ActionListener buttonListener = new IndexSelectionListener(result, dlg, field, maxIndex);
        panel.addButtonPanel(messages[8], messages[2], 515, buttonListener);
        panel.finish();
        dlg.pack();
        dlg.setLocationRelativeTo(parent);
        // The dialog is modal, so this call returns only after the dialog is disposed, and only
        // then is result read.
        dlg.setVisible(true);
        return result[0];
    }

    static int handleButton(ActionEvent evt, SolsaVoDialog dlg, UndoableTextField field,
            int maxIndex) {
        String cmd = evt.getActionCommand();
        // messages[2] is both a label handed to addButtonPanel and the confirm command checked
        // here.
        if (cmd.equals(messages[2])) {
            String input = field.getText();
            int result = -1;
            try {
                result = Integer.parseInt(input);
            } catch (NumberFormatException ex) {
                MessageDialog.showError(dlg,
                    messages[4] + input + messages[1]);
                // Returning -1 without dispose keeps the dialog open so the text can be corrected.
                return -1;
            }
            // The accepted range is 0 to maxIndex inclusive: with maxIndex 5, input 5 is accepted
            // while 6 and -1 are rejected.
            if (result < 0) {
                MessageDialog.showError(dlg, messages[3]);
                return -1;
            }
            if (result > maxIndex) {
                MessageDialog.showError(dlg, messages[0]);
                return -1;
            }
            dlg.dispose();
            return result;
        } else if (cmd.equals(messages[5])) {
            dlg.dispose();
            return -1;
        }
        // Any other command returns -1 and leaves the dialog open.
        return -1;
    }

    /** Applies lightweight XOR obfuscation to UI strings. */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'x';
        }
        return chars;
    }

    /** Reverses the lightweight XOR obfuscation used for UI strings. */
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char mask = switch (i % 5) {
                case 0 -> '*';
                case 1 -> '0';
                case 2 -> 'R';
                case 3 -> '^';
                default -> 'x';
            };
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
