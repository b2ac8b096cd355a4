/*
 * Refreshes the method list of the method-invoke dialog when an action event carries one specific
 * command string. The command is built once in the static initializer by passing a literal through
 * the two character helpers. Events with any other command are ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener
implements ActionListener
{
    final MethodInvokeDialog dialog;
    
    ConfirmActionListener(final MethodInvokeDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        // The comparison calls equals on the event's command, so a null action command throws
        // NullPointerException instead of being ignored.
        if (!actionEvent.getActionCommand().equals(ConfirmActionListener.command)) {
            return;
        }
        this.dialog.refreshMethodList();
    }
    
    private static String command;
    
    static {
        ConfirmActionListener.command = xorDecode(xorChars(""));
    }
    
    /**
     * Only a one-character string is changed here; longer and empty strings pass through to
     * xorDecode untouched.
     */
    private static char[] xorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= 'd';
        }
        return charArray;
    }
    
    /**
     * The key cycles through five values by index modulo 5, and the interned result lets callers
     * compare it cheaply with other interned strings.
     */
    private static String xorDecode(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 100;
                    break;
            }
            array2[n] ^= (char)key;
        }
        return new String(array).intern();
    }
}
