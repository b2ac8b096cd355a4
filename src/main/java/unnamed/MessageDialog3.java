/*
 * Configures a FileChooserDialog2 with fixed texts from a three-entry table and the message-bar
 * option, leaving all behaviour to the superclass.
 */
package unnamed;

import java.awt.Component;
import java.util.EnumSet;

class MessageDialog3
extends FileChooserDialog2 {
    private static String[] strings = new String[]{MessageDialog3.decode(MessageDialog3.prepare("")), MessageDialog3.decode(MessageDialog3.prepare("")), MessageDialog3.decode(MessageDialog3.prepare(""))};

    public MessageDialog3(Component component, FileChooserMode fileChooserMode) {
        // strings[0] is used both as the first item of the two-entry array and as a separate
        // argument; the two booleans and the option set pass unchanged to the superclass.
        super(fileChooserMode, component, new String[]{strings[0], strings[2]}, strings[0], strings[1], false, true, EnumSet.of(FileChooserOption.SHOW_MESSAGE_BAR));
    }

    /**
     * Only a one-character input is changed here; longer inputs reach decode as a plain copy of
     * their characters.
     */
    private static char[] prepare(String string) {
        int n;
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            n = 0;
            arrc[n] = (char)(arrc[n] ^ 64);
        }
        return arrc;
    }

    // XOR-decodes an obfuscated string constant with a five-value key
    private static String decode(char[] arrc) {
        char[] arrc2 = arrc;
        int n2 = arrc2.length;
        int n = 0;
        while (n2 > n) {
            arrc2[n] = (char)(arrc2[n] ^ (n % 5 != 0 ? (n % 5 != 1 ? (n % 5 != 2 ? (n % 5 != 3 ? 64 : 45) : 45) : 19) : 23));
            ++n;
            n2 = arrc2.length;
        }
        return new String(arrc2).intern();
    }
}
