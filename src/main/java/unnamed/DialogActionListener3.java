/*
 * Handles dialog button actions: a command equal to the decoded close string hides the dialog. Any
 * other command is first reported to the panel's context, when one is set, and the panel then
 * commits its history.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener3 implements ActionListener {
  final ConfigDialogPanel outer;

  /**
   * Decoded once when the class initialises and compared with equals, so the match depends only on
   * the decoded text.
   */
  private static String closeCommand = decodeString(toKeyedChars(""));

  DialogActionListener3(ConfigDialogPanel panel) {
    outer = panel;
  }

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equals(closeCommand)) {
      outer.dialog.setVisible(false);
    } else {
      if (outer.context != null)
        outer.context.report(outer, command);
      // History is committed for every command other than close, even when no context is set.
      outer.commitHistory();
    }
  }
  
  private static char[] toKeyedChars(String text) {
            char[] chars = text.toCharArray();
            // Only a one-character input gets this extra XOR, applied before decodeString's
            // per-position key.
            if (chars.length == 1) chars[0] ^= 0x43;
            return chars;
        }

  // XOR-decodes the characters in place with a five-step key
  private static String decodeString(char[] chars) {
            for (int i = 0, length = chars.length; i < length; i++) {
                char c = chars[i];
                char key;
                // The key repeats every five positions, for example indexes 0 and 5 both use 54
                // and index 2 uses 13.
                switch (i%5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 67;
                }
                chars[i] = (char)(c ^ key);
            }
            return (new String(chars).intern());
        }
}
