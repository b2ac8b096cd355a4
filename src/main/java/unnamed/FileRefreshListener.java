/*
 * Called when a change is reported. If a file was set through setListFile or setWatchedFile, it is
 * deleted first, with messages[0] as the warning text. If the main file exists and its
 * modification time is newer than the stored timestamp, the dialog is hidden and a file is opened
 * in HelpWindow. That file is the FileSet's temp file when ProjectFile.moveProperties succeeds and
 * the temp file exists, and the main file otherwise. If the file is missing or not newer, an error
 * is shown unless the call is quiet.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JDialog;

public class FileRefreshListener implements BooleanIntListener {
    private File file;

    /**
     * When null, the main file is opened directly and moveProperties is never called.
     */
    private FileSet target;

    private File watchedFile;

    private JDialog dialog;

    private Component parent;

    /**
     * The baseline time: the file counts as refreshed only when lastModified is strictly greater.
     */
    private long timestamp;

    private Settings kind;

    /**
     * Index 0 is the warning text for the deletion, and index 1 is the error shown when no newer
     * file is found.
     */
    private static String[] messages = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public FileRefreshListener(File file, long timestamp, JDialog dialog, Component parent, FileSet target, Settings kind) {
        super();
        this.file = file;
        this.dialog = dialog;
        this.parent = parent;
        this.timestamp = timestamp;
        this.target = target;
        this.kind = kind;
    }

    public void setListFile(File file) {
        this.watchedFile = file;
    }

    /**
     * flag and code are not read here; only quiet changes the outcome.
     */
    public void onChange(boolean flag, int code, boolean quiet) {
        if (this.watchedFile != null) {
            FileUtils.deleteOrWarn(this.watchedFile, messages[0]);
        }

        // A missing file and a file whose time equals the baseline both take the else branch.
        if (this.file.exists() && this.file.lastModified() > this.timestamp) {
            if (this.dialog != null) {
                this.dialog.setVisible(false);
            }

            // Evaluated left to right: moveProperties runs only with a target, and the temp file
            // is checked only after it returns true. If either test fails, the main file is opened
            // instead.
            if (this.target != null && ProjectFile.moveProperties(this.target.sourceFile, this.target.targetFile, this.target.backupFile, this.kind) && this.target.tempFile.exists()) {
                HelpWindow.open(this.target.tempFile, true, this.parent);
                return;
            }
            HelpWindow.open(this.file, true, this.parent);
            return;
        } else if (!quiet) {
            MessageDialog.showError(this.parent, messages[1]);
            return;
        }

    }

    /**
     * Sets the same field as setListFile, so whichever call comes last decides which file is
     * deleted.
     */
    public void setWatchedFile(File file) {
        this.watchedFile = file;
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // Only one-character inputs are changed here.
            chars[0] ^= 111;
        }

        return chars;
    }

    private static String decodeString(char[] input) {
        int length = input.length;
        char[] chars = input;

        // The key is picked by position modulo 5, so positions 0 and 5 share a key.
        for(int i = 0; length > i; ++i) {
            byte key = 0;
            switch(i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 111;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
