/*
 * Handles the folder chooser's buttons for the main window: one command runs a file search,
 * another opens help, and any other command is ignored. The search collects the selected files,
 * adds all project files when the chooser's regex option is on, and falls back to the current
 * directory when the list is still empty. It then passes that list, together with the chooser's
 * text, scope, whole-word, subdirectory, path and filter settings, to searchFiles.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class FileChooserActionListener2 implements ActionListener {
    final ActionManager mainWindow;
    /**
     * Decoded once at class load: index 0 is the search command, index 2 the help command, and
     * index 1 is passed to showHelp as its first argument.
     */
    private static String[] strings = new String[] { decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")) };

    FileChooserActionListener2(ActionManager mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getActionCommand().equals(strings[0])) {
            // The wait cursor is shown before the search and hidden only after the search field is
            // cleared; an exception from searchFiles would skip hideWait.
            WaitCursor.showWait();
            File[] arrfile = this.mainWindow.folderChooser.getSelectedFiles();
            // Copied into an ArrayList because Arrays.asList returns a fixed-size list, which
            // would reject the addAll and add calls below.
            List arrayList = new ArrayList(Arrays.asList(arrfile));
            if (this.mainWindow.folderChooser.isRegex()) {
                arrayList.addAll(ProjectFile.getAllFiles());
            }
            // Example: with no files selected and regex off, the size is 0, so the search runs
            // over the current directory alone.
            if (arrayList.size() == 0) {
                arrayList.add(this.mainWindow.folderChooser.getCurrentDirectory());
            }
            this.mainWindow.searchFiles(arrayList, this.mainWindow.folderChooser.getSearchText(), this.mainWindow.folderChooser.getScope(), this.mainWindow.folderChooser.isWholeWord(), this.mainWindow.folderChooser.isIncludeSubdirs(), this.mainWindow.folderChooser.updatePathField(), this.mainWindow.folderChooser.getFileFilter());
            this.mainWindow.folderChooser.clearSearchField();
            WaitCursor.hideWait();
        } else if (actionEvent.getActionCommand().equals(strings[2])) {
            ActionManager.showHelp(strings[1], this.mainWindow.folderChooser);
        }
    }

    /**
     * A one-character input gets an extra XOR before the positional pass; other input is returned
     * as is.
     */
    private static char[] decryptChars(String str) {
        char[] chars = (char[]) str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '/';
        }
        return chars;
    }

    /**
     * XORs each char with a key chosen by its index mod 5, in place, and returns the interned
     * result.
     */
    private static String decryptString(char[] chars) {
        String str = new String(chars);
        for (int i = 0, len = str.length(); i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 121;
                    break;
                case 1:
                    c ^= 55;
                    break;
                case 2:
                    c ^= 13;
                    break;
                case 3:
                    c ^= 63;
                    break;
                default:
                    c ^= 47;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
