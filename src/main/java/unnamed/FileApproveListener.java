/*
 * Handles the approve action of the document frame's open dialog. It takes the selected file,
 * resolves it as a shortcut when one option is chosen, and asks the frame to open it. A wait
 * cursor is shown around the open. On success the dialog is hidden and the frame's project state
 * is cleared. Both command strings come from a static table built at class load.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileApproveListener
implements ActionListener
{
    final DocumentFrame frame;
    
    FileApproveListener(DocumentFrame documentFrame) {
        this.frame = documentFrame;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        if (actionEvent.getActionCommand().equals(FileApproveListener.actionCommands[1])) {
            File resolveFile = this.frame.openDialog.getSelectedFile();
            // Returns before showWait, so no wait cursor is left showing when nothing was
            // selected.
            if (resolveFile == null) {
                return;
            }
            WaitCursor.showWait();
            // When the dialog's selected option equals the first table entry, the file goes
            // through ShortcutResolver, and the same test is passed to openFile as its third
            // argument.
            if (this.frame.openDialog.getSelectedOption().equals(FileApproveListener.actionCommands[0])) {
                resolveFile = ShortcutResolver.resolveFile(resolveFile);
            }
            if (this.frame.openFile(resolveFile, true, this.frame.openDialog.getSelectedOption().equals(FileApproveListener.actionCommands[0]), this.frame.openDialog, true, true)) {
                // The dialog is closed and the project state cleared only when openFile reports
                // success; on failure the dialog stays open.
                this.frame.openDialog.setDialogVisible(false);
                this.frame.clearProjectState();
            }
            // Runs after either outcome of openFile, pairing with showWait above.
            WaitCursor.hideWait();
        }
    }
    
    private static String[] actionCommands;
    
    static {
        FileApproveListener.actionCommands = new String[] { xorDecode(xorChars("")), xorDecode(xorChars("")) };
    }
    
    private static char[] xorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= '\u007f';
        }
        return charArray;
    }
    
    /**
     * Each char is XORed with a key picked by its index modulo 5, and the result is interned.
     */
    private static String xorDecode(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 127;
                    break;
            }
            array2[n] ^= (char)key;
        }
        return new String(array).intern();
    }
}
