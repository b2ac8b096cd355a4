/*
 * Asks the user for a non-negative integer in a dialog with a label, a text field and a button
 * panel. getVisibleBounds builds the dialog on the window that owns the given component, shows it,
 * and returns the stored value once setVisible returns. handleAction, reached through a
 * BarActionListener, checks the text and disposes the dialog.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public final class IntegerInputDialog extends SolsaVoDialog
{
    private JTextField inputField;
    /**
     * Stays -1 unless an accepted entry replaces it; the other command resets it to -1.
     */
    private int value = -1;

    private IntegerInputDialog(JFrame parent)
    {
        super(parent, true);
        buildUi();
    }

    private IntegerInputDialog(JDialog parent)
    {
        super(parent, true);
        buildUi();
    }

    public static int getVisibleBounds(Component c) {
        Window w = SwingUtil.getOwningWindow(c);
        IntegerInputDialog dlg;
        // Any owning window that is not a JFrame is cast to JDialog.
        if (w instanceof JFrame) {
            dlg = new IntegerInputDialog((JFrame)w);
        }
        else {
            dlg = new IntegerInputDialog((JDialog)w);
        }
        dlg.setLocationRelativeTo(c);
        dlg.setVisible(true);
        return dlg.value;
    }

    private static String[] strings = {
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))
    };
    private void buildUi() {
        setTitle(strings[0]);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        GBLPanel panel = new GBLPanel();
        getContentPane().add(panel);
        panel.addLabel(strings[2], 34305);
        inputField = new UndoableTextField();
        panel.add(inputField, 3);
        panel.addButtonPanel(strings[3], strings[1],
                515, new BarActionListener(this));
        panel.finish();
        this.pack();
    }

    void handleAction(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        // Accepting parses the text. A non-number or a negative number shows an error and leaves
        // the dialog open, so only a valid value closes the dialog through this path.
        if (actionCommand.equals(strings[1])) {
            String s = inputField.getText();
            try {
                value = Integer.parseInt(s);
            }
            catch (NumberFormatException ex) {
                MessageDialog.showError(this, strings[7] + s + strings[6]);
                return;
            }
            if (value < 0) {
                MessageDialog.showError(this, strings[5]);
                return;
            }
            dispose();
        }
        else if (actionCommand.equals(strings[4])) {
            // The other command discards any input and closes with -1.
            value = -1;
            dispose();
        }

    }

    private static char[] xorChars(String s) { char[] c = s.toCharArray(); if (c.length == 1) c[0] ^= 50; return c; }
    private static String xorDecode(char[] c) { for (int i = c.length, j = 0; i > j; ++j) c[j] ^= switch (j % 5) { case 0 -> 33; case 1 -> 51; case 2 -> 39; case 3 -> 49; default -> 50; }; return new String(c).intern(); }
}
