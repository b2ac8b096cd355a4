/*
 * On the chooser's approve command, saves the given project to the selected file. The file must
 * pass an access check and a user confirmation before saveAs runs. A successful save records the
 * file as the last saved one and hides the chooser; any failed step leaves the chooser open. The
 * command string is built once at class load by the two character helpers.
 */
package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenProjectListener
        implements ActionListener {
    final ProjectFileChooser chooser;
    final ProjectFile defaultProject;
    final Frame frame;

    OpenProjectListener(final ProjectFileChooser chooser, final ProjectFile defaultProject, final Frame frame) {
        this.chooser = chooser;
        this.defaultProject = defaultProject;
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        if (actionEvent.getActionCommand().equals(OpenProjectListener.command)) {
            final File selectedFile = this.chooser.getSelectedFile();
            if (selectedFile == null) {
                return;
            }
            // The checks run in order and any failing one ends the handler, so saveAs is reached
            // only after both access and confirmation pass.
            if (!FileWarningDialog.checkFileAccess(this.chooser, selectedFile)) {
                return;
            }
            if (!MessageDialog.confirmFileAction(this.chooser, selectedFile)) {
                return;
            }
            if (this.defaultProject.saveAs(selectedFile, this.frame)) {
                // This is a static field, so the recorded file is shared across all ProjectFile
                // users. It is set only after saveAs reports success.
                ProjectFile.lastSavedFile = selectedFile;
                this.chooser.setDialogVisible(false);
            }
        }
    }

    private static String command;

    static {
        OpenProjectListener.command = xorDecode(xorChars(""));
    }

    private static char[] xorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= 's';
        }
        return charArray;
    }

    /**
     * XORs each char with a key chosen by its index modulo 5, then interns the result.
     */
    private static String xorDecode(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 115;
                    break;
            }
            array2[n] ^= (char) key;
        }
        return new String(array).intern();
    }
}
