/*
 * Handles the extended chooser's controls according to the event source. Text from the text field
 * becomes the custom filter's extensions, and that filter is applied and the listing rescanned.
 * Toggle buttons switch hidden-file display or the chooser's pinned flag. Plain buttons rescan,
 * jump to the tree root, or re-fire an action. Toggle and plain button actions are told apart by
 * comparing the action command with entries of commandNames.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * This class listens to actions on the text field and buttons displayed
 * in an <code>ExtendedFileChooser</code> object.
 */
class FileDialogActionListener implements ActionListener {
    final ExtendedFileChooser owner;
    /**
     * Command names read by index in actionPerformed.
     */
    private static String[] commandNames = new String[] {
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
    };

    FileDialogActionListener(ExtendedFileChooser owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        Object src = event.getSource();
        if (src instanceof JTextField) {
            // The filter is parsed and set before the rescan, so the listing reflects the new
            // extensions.
            owner.customFilter.parseExtensions(((JTextField)src).getText());
            owner.setFileFilter(owner.customFilter);
            owner.rescanCurrentDirectory();
            owner.repaint();
        } else if (src instanceof JToggleButton) {
            boolean selected = ((JToggleButton)event.getSource()).isSelected();
            if (command.equals(commandNames[4])) {
                // Inverted: a selected toggle turns file hiding off, so hidden files are shown.
                owner.setFileHidingEnabled(!selected);
            } else if (command.equals(commandNames[2])) {
                // The chooser's pinned flag follows the toggle state directly.
                owner.pinned = selected;
            }
        } else if (src instanceof JButton) {
            if (command.equals(commandNames[1])) {
                owner.rescanCurrentDirectory();
            } else if (command.equals(commandNames[3])) {
                owner.setCurrentDirectory(ActionManager.getTreeRoot());
            } else if (command.equals(commandNames[0])) {
                // Passes the command on as the chooser's own action event.
                owner.fireActionPerformed(commandNames[0]);
            }
        }
    }

    /**
     * Changes only a one-character input, with the last key of xorToString.
     */
    private static char[] xorToChars(String text) {
        char[] input = text.toCharArray();
        if (input.length == 1) {
            input[0] ^= 0x21;
        }
        return input;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5 and interns the result.
     */
    private static String xorToString(char[] input) {
        for (int x = 0, max = input.length; x < max; x++) {
            char c = input[x];
            int v;
            switch(x % 5) {
                case 0:
                    v = 0x34;
                    break;
                case 1:
                    v = 0x8;
                    break;
                case 2:
                    v = 0x33;
                    break;
                case 3:
                    v = 0x6;
                    break;
                default:
                    v = 0x21;
                    break;
            }
            input[x] = (char)(c ^ v);
        }
        return new String(input).intern();
    }
}
