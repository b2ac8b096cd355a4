/*
 * Disposes the dialog when an action arrives whose command equals a string decoded once when the
 * class loads.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogDisposeListener implements ActionListener {
    final LabelListDialog dialog;
    private static String command = decodeString(toCharArray(""));

    DialogDisposeListener(LabelListDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(command))
            dialog.dispose();
    }

    /**
     * A single-character input has that character XORed with a fixed constant; other lengths pass
     * through unchanged.
     */
    private static char[] toCharArray(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x13;
        return chars;
    }

    /**
     * Each character is XORed in place with the key entry at its index mod 5, and the result is
     * interned.
     */
    private static String decodeString(char[] array) {
        int length = array.length;
        for (int i = 0; length > i; i++) {
            array[i] ^= new int[]{86, 64, 103, 28, 19}[i % 5];
        }
        return new String(array).intern();
    }

}
