/*
 * Handles the directory chooser's action events. When the command matches the static string, it
 * takes the selected files and has the dialog collect them into a list, passing the recurse box's
 * state. It then starts the search on that list, passing the stop-on-error box's state. Both boxes
 * are read when the event arrives, not at construction. The wait cursor is shown from collection
 * until startSearch returns.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JCheckBox;

class RecurseActionListener implements ActionListener {


    final JCheckBox recurseBox;
    final JCheckBox stopOnErrorBox;

    final DirectoryChooserDialog owner;

    /**
     * Computed once when the class loads, from the helpers below.
     */
    private static String command = decodeString(decodeChars(""));

    RecurseActionListener(DirectoryChooserDialog dialog, JCheckBox recurseBox, JCheckBox stopOnErrorBox) {
        super();
        this.owner = dialog;
        this.recurseBox = recurseBox;
        this.stopOnErrorBox = stopOnErrorBox;
    }

    public void actionPerformed(ActionEvent event) {
        if( event.getActionCommand().equals( command ) ) {
            WaitCursor.showWait();
            File[] files = this.owner.getSelectedFiles();
            // A raw list that collectFiles fills in place before it is handed to startSearch.
            ArrayList targetFiles = new ArrayList();
            this.owner.collectFiles( targetFiles, files, this.recurseBox.isSelected() );
            // Runs only after collection has finished, so the search receives the complete list.
            this.owner.startSearch( targetFiles, this.stopOnErrorBox.isSelected() );
            WaitCursor.hideWait();
        }
    }

    private static char[] decodeChars( String text ) {
        char[] chars = text.toCharArray();
        if( chars.length == 1 ) {
            // Only a one-character input gets this XOR; any other length passes through unchanged.
            chars[0] ^= 0x43;
        }
        return chars;
    }

    private static String decodeString( char[] input ) {
        int length = input.length;
        char[] chars = input;
        for( int i = 0; length > i; ++i ) {
            int key = 0;
            // The key cycles every five positions, so position 9 takes the case-4 key.
            switch( i % 5 ) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 18;
                    break;
                case 4:
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        // Interned, so equal results share one string instance.
        return (new String(chars)).intern();
    }
}
