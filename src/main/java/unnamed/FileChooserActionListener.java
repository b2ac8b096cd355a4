/*
 * Handles the save chooser's action when its command equals one fixed string. It takes the
 * selected file, checks access and saves the project's current state. A project with no file yet
 * is then created at the chosen file and opened; an existing project is saved under the chosen
 * file and ActionManager is told about the move. The dialog closes only when that step reports
 * success.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Handles the expected action command of the save chooser
 * by saving to the selected file.
 */
class FileChooserActionListener implements ActionListener {
    final ProjectFile owner;
    /**
     * Any other command is ignored.
     */
    private static String expectedCommand = xorToString(xorToChars(""));

    FileChooserActionListener(ProjectFile owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(expectedCommand)) {
            File chosen = owner.saveChooser.getSelectedFile();
            // With no selection, or a failed access check, the dialog stays open and nothing is
            // saved.
            if (chosen == null) {
                return;
            }
            if (!FileWarningDialog.checkFileAccess(owner.saveChooser, chosen)) {
                return;
            }
            // The old file is captured before saving, so the branch below still sees whether the
            // project had a file.
            File current = owner.file;
            // Runs before either branch, whether or not the later step succeeds.
            owner.save();
            if (current == null) {
                if (ProjectFile.createProject(chosen, owner.saveChooser.getDialog(), true)) {
                    owner.saveChooser.setDialogVisible(false);
                    ActionManager.getInstance().openFile(chosen, ActionManager.getInstance(), true, true, true);
                }
            } else if (owner.saveAs(chosen, owner.saveChooser.getDialog())) {
                owner.saveChooser.setDialogVisible(false);
                ActionManager.getInstance().onProjectSaved(owner, chosen, current);
            }
        }
    }

    /**
     * Changes only a one-character input, using the last key of xorToString.
     */
    private static char[] xorToChars(String text) {
        char[] input = text.toCharArray();
        if (input.length == 1) {
            input[0] ^= 0x2f;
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
                    v = 0x5d;
                    break;
                case 1:
                    v = 0x50;
                    break;
                case 2:
                    v = 0x70;
                    break;
                case 3:
                    v = 0x3;
                    break;
                default:
                    v = 0x2f;
                    break;
            }
            input[x] = (char)(c ^ v);
        }
        return new String(input).intern();
    }
}
