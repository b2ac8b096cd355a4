/*
 * Action listener that saves a grid window's data to the file picked in its chooser, handling only
 * one action command.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileListener implements ActionListener {
    final DataGridWindow gridWindow;

    OpenFileListener(DataGridWindow gridWindow) {
        this.gridWindow = gridWindow;
    }

    public void actionPerformed(ActionEvent evt) {
        // Any other command from the chooser is ignored.
        if (evt.getActionCommand().equals(handledCommand)) {
            File selectedFile = gridWindow.fileChooser.getSelectedFile();

            if (selectedFile != null) {
                // If the access check fails, the method returns before the wait cursor is shown.
                if (!FileWarningDialog.checkFileAccess(gridWindow.fileChooser, selectedFile)) {
                    return;
                }

                WaitCursor.showWait();

                // The chooser's dialog is passed so saveToFile can attach its messages to it.
                boolean success = gridWindow.saveToFile(selectedFile, gridWindow.fileChooser.getDialog());

                if (success) {
                    // The chooser closes only on success, so after a failed save the user can pick
                    // another file.
                    gridWindow.fileChooser.dismiss(false);
                }

                WaitCursor.hideWait();
            }
        }
    }

    private static String handledCommand = decodeString(decodeChars(""));

    private static char[] decodeChars(String labelAsString) {
        char[] labelAsChars = labelAsString.toCharArray();

        // Only a single-character input is XORed with a fixed value.
        if (labelAsChars.length == 1) {
            labelAsChars[0] ^= 0x66;
        }

        return labelAsChars;
    }

    private static String decodeString(char[] labelAsChars) {
        for (int i = 0, length = labelAsChars.length; i < length; i++) {
            char labelAsChar = labelAsChars[i];

            // XORs each character with one of five keys chosen by its index modulo 5, then interns
            // the result.
            switch (i % 5) {
                case 0 : labelAsChar ^= 37;
                         break;
                case 1 : labelAsChar ^= 23;
                         break;
                case 2 : labelAsChar ^= 6;
                         break;
                case 3 : labelAsChar ^= 34;
                         break;
                default: labelAsChar ^= 102;
            }

            labelAsChars[i] = labelAsChar;
        }

        return new String(labelAsChars).intern();
    }
}
