/*
 * Closes a dialog in response to either of two decoded action commands. For the first command it
 * also sets the static ErrorReporter.userConfirmed flag before disposing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class DialogCloseListener implements ActionListener {

    // define JDialog from external class
    final JDialog dialog;
    private static String[] strings;

    DialogCloseListener(JDialog dialog) {
        this.dialog = dialog;
    }

    // closes the dialog; the first command also records the confirmation
    public void actionPerformed(ActionEvent event) {
        String action = event.getActionCommand();
        // A command that matches neither entry falls through both branches and leaves the dialog
        // open.
        if (action.equals(DialogCloseListener.strings[0])) {
          // Only this branch writes the flag, and it only ever sets it to true.
          ErrorReporter.userConfirmed = true;
          dialog.dispose();
        } else if (action.equals(DialogCloseListener.strings[1])) {
          dialog.dispose();
        }
    }

    static {
        // Runs once when the class loads, so both commands are decoded before any event can
        // arrive.
        strings = (new String[] {
             decryptString(decryptChars("")), decryptString(decryptChars(""))
        });
     }

    private static char[] decryptChars(String k) {
        char now[] = k.toCharArray();
        if ( now.length == 1 ) now[0] ^= 0x63;
        return now;
    }

    private static String decryptString(char c[]) {
        // A one-character input is XORed once in decryptChars. Here every character is then XORed
        // with a key picked by its index modulo 5, and the result is interned.
        for ( int i = 0, n = c.length; i < n; i++ )
            switch (i % 5) {
                case 0:
                    c[i] ^= 0x5c;
                    break;
                case 1:
                    c[i] ^= 0x17;
                    break;
                case 2:
                    c[i] ^= 0x7e;
                    break;
                case 3:
                    c[i] ^= 0x3;
                    break;
                default:
                    c[i] ^= 0x63;
                    break;
            }
        return (new String(c)).intern();
    }
}
