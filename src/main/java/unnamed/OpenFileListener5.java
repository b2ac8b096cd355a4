/*
 * Handles the file chooser's action events. When the command matches the stored command name and a
 * file is selected, it creates a project for that file, moves the dialog parent to the file's
 * folder, opens the file, and may refresh the project or show its add dialog before hiding the
 * chooser. If project creation returns false, nothing else happens and the chooser stays open.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Action to handle opening a selected file.
 */
class OpenFileListener5 implements ActionListener {
    final ActionManager mainWindow;

    private static String commandName = decodeString(decodeChars(""));

    OpenFileListener5(ActionManager mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent e) {
        // Events with any other command are ignored.
        if (e.getActionCommand().equals(commandName)) {
            File fileToOpen = mainWindow.newFileChooser.getSelectedFile();
            if (fileToOpen != null) {
                if (ProjectFile.createProject(fileToOpen, mainWindow.newFileChooser.getDialog(), false)) {
                    mainWindow.dialogParent.navigateTo(fileToOpen.getParentFile());
                    mainWindow.openFile(fileToOpen, mainWindow, true, false, true);
                    // The project is looked up after the file is opened. A null result skips both
                    // optional steps, but the chooser is still hidden.
                    ProjectFile doc = ProjectFile.getProjectFor(fileToOpen);
                    if (doc != null) {
                        if (mainWindow.newFileChooser.isIncludeSelected()) {
                            doc.refreshEditor(true, true, true, false);
                        }
                        // The two checkbox steps are independent, so both can run.
                        if (mainWindow.newFileChooser.isSecondSelected()) {
                            doc.showAddDialog((Component)mainWindow);
                        }
                    }
                    mainWindow.newFileChooser.setDialogVisible(false);
                }
            }
        }
    }


    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if( chars.length == 1 ) {
            chars[ 0 ] ^= ( char )( 0x65 );
        }
        return ( chars );
    }

    private static String decodeString( char[] chars )
    {
        char[] result = chars;
        for( int i = 0, len = result.length ; i < len ; i++ )
        {
            result[ i ] ^= ( i % 5 == 0 ? 123 :
                    i % 5 == 1 ? 79 :
                            i % 5 == 2 ? 52 :
                                    i % 5 == 3 ? 28 :
                                            101 );
        }
        return ( new String( result ).intern() );
    }

}
