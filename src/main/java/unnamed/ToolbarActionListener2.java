/*
 * Dispatches console toolbar commands by comparing the action command with seven fixed strings.
 * The matches commit, deactivate or activate the view, refresh, stop process output while running,
 * open the save dialog, or discard. A command that matches none of them is handed to the main
 * ActionManager's own actionPerformed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener2 implements ActionListener {
    final ConsolePanel panel;
    /**
     * Decoded once at class load; the chain below tests the entries in the order 1, 5, 0, 4, 3, 6,
     * 2.
     */
    private static String[] strings = new String[]{
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars(""))
    };

    ToolbarActionListener2(ConsolePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        String command = actionEvent.getActionCommand();
        if (command.equals(strings[1])) {
            this.panel.commit();
        } else if (command.equals(strings[5])) {
            this.panel.view.setActive(false);
        } else if (command.equals(strings[0])) {
            this.panel.view.setActive(true);
        } else if (command.equals(strings[4])) {
            this.panel.refresh();
        } else if (command.equals(strings[3]) && this.panel.running) {
            RunController.getWorkbench().stopProcessOutput();
        } else if (command.equals(strings[6])) {
            ActionManager.getInstance().showSaveDialog();
        } else if (command.equals(strings[2])) {
            this.panel.discard();
        } else {
            ActionManager.getInstance().actionPerformed(actionEvent);
        }
    }

    /**
     * A one-character input gets an extra XOR first; other input is returned unchanged.
     */
    private static char[] decryptChars(String str) {
        char[] chars = (char[]) str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    /**
     * XORs each char with a key chosen by index mod 5, in place, and returns the interned string.
     */
    private static String decryptString(char[] chars) {
        String str = new String(chars);
        for (int i = 0, len = str.length(); i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x6e;
                    break;
                case 1:
                    c ^= 0x46;
                    break;
                case 2:
                    c ^= 0x3b;
                    break;
                case 3:
                    c ^= 0x34;
                    break;
                default:
                    c ^= 0x44;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
