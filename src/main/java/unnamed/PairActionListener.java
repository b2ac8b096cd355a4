/*
 * Drives back and forward navigation in the help browser's HTML pane. Each action command is
 * compared with two strings decoded once at class load: the second entry calls goBack, the first
 * calls goForward, and any other command is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PairActionListener implements ActionListener {
    final HelpBrowser outer;

    private static String actions[] = new String[]{
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars(""))
    };
    
    PairActionListener(HelpBrowser hb) {
        outer = hb;
    }

    public void actionPerformed(ActionEvent ae) {
        String action = ae.getActionCommand();
        // Back is tested first, so if both entries decoded to the same text only goBack would run.
        if (action.equals(actions[1])) this.outer.htmlPane.goBack();
        else if (action.equals(actions[0])) this.outer.htmlPane.goForward();
    }
    
    private static char[] toKeyedChars(String text) {
        char[] chars = text.toCharArray();
        // Only one-character inputs get this extra XOR, applied before decodeString's per-position
        // key.
        if (chars.length == 1) chars[0] ^= 0x3d;
        return chars;
    }

    // XOR-decodes the characters in place with a five-step key
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            char key;
            switch (i%5) {
            case 0:
                key = 40;
                break;
            case 1:
                key = 82;
                break;
            case 2:
                key = 15;
                break;
            case 3:
                key = 65;
                break;
            default:
                key = 61;
            }
            chars[i] = (char)(c ^ key);
        }
        return (new String(chars).intern());
    }
}
