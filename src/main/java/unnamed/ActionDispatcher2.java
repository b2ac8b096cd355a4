package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that dispatches menu commands by their suffix.
 */
class ActionDispatcher2 implements ActionListener {

    /** Command suffixes that select the handling routine. */
    private static String[] commandSuffixes = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))};

    /**
     * Dispatches the event to a routine that knows how to process
     * the command.
     */
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        if (actionCommand.endsWith(commandSuffixes[0])) {
            ManagedWindow.setLayoutMode(ManagedWindow.parseMode(actionCommand));
        }
        else if (actionCommand.endsWith(commandSuffixes[2])) {
            ManagedWindow.setMenuBarMode(ManagedWindow.parseMode(actionCommand));
        }
        else if (actionCommand.endsWith(commandSuffixes[1])) {
            ManagedWindow.setCascadeMode(ManagedWindow.parseMode(actionCommand));
        }
        else {
            // any other command is a style label
            ManagedWindow.setIconStyle(IconStyle.forLabel(actionCommand));
        }
    }

    /** Produces xor-encoded character array from string. */
    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length == 1) {
            arr[0] ^= '?';
        }
        return arr;
    }

    /** Decodes a string from a character array xor-encoded */
    private static String xorDecode(char[] arr) {
        for (int i = 0; i < arr.length; ++i) {
            switch (i % 5) {
                case 0 : arr[i] ^= '}'; break;
                case 1 : arr[i] ^= '\u001a'; break;
                case 2 : arr[i] ^= 'f'; break;
                case 3 : arr[i] ^= 'Q'; break;
                case 4 : arr[i] ^= '?'; break;
            }
        }
        return new String(arr).intern();
    }
}
