/*
 * Responds to an approve action from the dialog's file chooser: it resolves the selected file
 * through ShortcutResolver, asks the dialog to open it as a ZIP, and dismisses the chooser only
 * when opening succeeds.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/** Handles file-list approvals and dispatches selected ZIP files to the dialog. */
class FileApproveListener2 implements ActionListener {
    final ZipExtractDialog dialog;

    private static String approveCommand = decode(toXorChars(""));

    FileApproveListener2(ZipExtractDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        // Any other action command is ignored.
        if (evt.getActionCommand().equals(approveCommand)) {
            File resolvedFile = ShortcutResolver.resolveFile(dialog.openChooser.getSelectedFile());
            // A null resolution leaves nothing to open, so the chooser stays visible.
            if (resolvedFile != null) {
                if (dialog.openZip(resolvedFile)) {
                    // When openZip returns false the chooser stays open so another file can be
                    // picked.
                    dialog.openChooser.dismiss(false);
                }
            }
        }
    }

    /** Applies lightweight XOR obfuscation to UI strings. */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    /** Reverses the lightweight XOR obfuscation used for UI strings. */
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char mask = switch (i % 5) {
                case 0 -> '^';
                case 1 -> '~';
                case 2 -> '[';
                case 3 -> '7';
                default -> 0x13;
            };
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
