/*
 * Routes path-combo, toolbar and menu actions to the file browser panel by comparing action
 * commands with nine strings decoded once at class load. Combo events are dropped while the panel
 * is updating its menu or list. Otherwise a combo event either selects a root by index or changes
 * to the text typed in the combo. For other sources, a menu item whose command lacks the sixth
 * string's prefix is treated as a directory path. Other named commands go to parent directory,
 * reload, new folder, back, forward and two location-bar actions.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;

class ToolbarActionListener3 implements ActionListener {
    final FileBrowserPanel outer;

    private static String commands[] = new String[]{
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars(""))
    };
    
    ToolbarActionListener3(FileBrowserPanel parentFrame) {
        outer = parentFrame;
    }

    public void actionPerformed(ActionEvent ae) {
        // The combo is recognised by identity, so only the panel's own pathCombo takes this
        // branch.
        if (ae.getSource() == outer.pathCombo) {
            if (outer.updatingMenu)
                return;
            if (outer.updatingList)
                return;
            // Among combo events, only the seventh decoded command is acted on; ignoreComboEvents
            // is checked only after that match.
            if (ae.getActionCommand().equals(commands[6])) {
                if (outer.ignoreComboEvents)
                    return;

                // An index below zero means the selected item is not one of the list entries, for
                // example text typed into an editable combo, so it is used as a path.
                if (outer.pathCombo.getSelectedIndex() >= 0)
                    outer.selectRoot(((JComboBox)ae.getSource()).getSelectedIndex());
                else {
                    Object obj = outer.pathCombo.getSelectedItem();
                    if ((obj != null) && (obj instanceof String))
                        outer.changeDirectory(new File((String)obj), true, false, false, true);
                }
            }
        } else {
            String menuLabel = ae.getActionCommand();
	    // Path-carrying menu items are checked before any named command, so a menu item whose
	    // command lacks the prefix is navigated to even if it matches a named command.
	    if ((ae.getSource() instanceof JMenuItem) && !menuLabel.startsWith(commands[5])) {
                File toFind = new File(menuLabel);
                outer.changeDirectory(toFind, true, false, false, true);
	    } else if (menuLabel.equals(commands[8])) {
	        // When the current file yields no parent, the current directory's parent is tried; if
	        // both are null, nothing happens.
	        File parent = FileBrowserPanel.getParentDir(outer.currentFile);
                if (parent == null)
                    parent = outer.currentDirectory.getParentFile();
                if (parent != null)
                    outer.changeDirectory(parent, false, false, true, true);
	    } else if (menuLabel.equals(commands[0])) {
	        // The index cache is cleared through a static call, so its effect is not limited to
	        // this panel.
	        FileIndexCache.clearCache();
                outer.reload();
	    } else if (menuLabel.equals(commands[4])) {
	        outer.createNewFolder();
	    } else if (menuLabel.equals(commands[3])) {
	        outer.goBack();
	    } else if (menuLabel.equals(commands[7])) {
                outer.goForward();
	    } else if (menuLabel.equals(commands[2])) {
	        outer.locationBar.show(outer);
	    } else if (menuLabel.equals(commands[1])) {
                outer.locationBar.showMessage(outer, outer.currentFile.getName(), outer.currentFile.getAbsolutePath());
	    }
	}
    }

    private static char[] toKeyedChars(String text) {
        char[] chars = text.toCharArray();
        // Only one-character inputs get this extra XOR before decodeString's per-position key.
        if (chars.length == 1) chars[0] ^= 0x20;
        return chars;
    }

    // XOR-decodes the characters in place with a five-step key
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            char key;
            switch (i%5) {
            case 0:
                key = 15;
                break;
            case 1:
                key = 112;
                break;
            case 2:
                key = 76;
                break;
            case 3:
                key = 20;
                break;
            default:
                key = 32;
            }
            chars[i] = (char)(c ^ key);
        }
        return (new String(chars).intern());
    }
}
