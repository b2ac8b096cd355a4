/*
 * Dispatches the export dialog's button commands: one command hides the dialog, one runs the
 * export and one updates the file name. The three command strings come from a static table built
 * at class load by the two character helpers. A command that matches none of them is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener2
implements ActionListener
{
    final ExportDialog dialog;
    
    DialogActionListener2(final ExportDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        // Read once so every comparison below uses the same value; a null command throws on the
        // first equals call.
        final String actionCommand = actionEvent.getActionCommand();
        // Tested in table order 2, 0, 1, and the first match wins, so the hide check takes
        // precedence.
        if (actionCommand.equals(DialogActionListener2.commands[2])) {
            this.dialog.setVisible(false);
        }
        else if (actionCommand.equals(DialogActionListener2.commands[0])) {
            this.dialog.export();
        }
        else if (actionCommand.equals(DialogActionListener2.commands[1])) {
            this.dialog.updateFileName();
        }
    }
    
    private static String[] commands;
    
    static {
        DialogActionListener2.commands = new String[] { xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")) };
    }
    
    private static char[] xorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= '\u0013';
        }
        return charArray;
    }
    
    /**
     * Each char is XORed in place with a key picked by its index modulo 5, and the resulting
     * string is interned.
     */
    private static String xorDecode(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 19;
                    break;
            }
            array2[n] ^= (char)key;
        }
        return new String(array).intern();
    }
}
