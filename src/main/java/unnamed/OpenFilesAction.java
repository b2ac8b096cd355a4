/*
 * Action listener that reacts only to one command. The command string is built once at class load
 * by the decode helpers below. On that command it passes every file selected in the export
 * dialog's file chooser to the dialog's addFiles.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFilesAction
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        // Events with any other command leave the dialog unchanged.
        if(actionevent.getActionCommand().equals(command))
        {
            File files[] = dialog.fileChooser.getSelectedFiles();
            dialog.addFiles(files);
        }
    }

    OpenFilesAction(JarExportDialog jarexportdialog)
    {
        dialog = jarexportdialog;
    }

    final JarExportDialog dialog;
    private static String command = decodeString(decodeChars(""));

    private static char[] decodeChars(String s)
    {
        char chars[] = s.toCharArray();
        // Only a one-character input gets this extra XOR before the cyclic pass in decodeString.
        if(chars.length == 1)
            chars[0] ^= 'T';
        return chars;
    }

    // XOR-decodes the characters with a key that cycles over five values
    private static String decodeString(char chars[])
    {
        for(int i = 0; i < chars.length; i++)
        {
            char key;
            switch(i % 5)
            {
            case 0:
                key = 'k';
                break;

            case 1:
                key = '=';
                break;

            case 2:
                key = 'b';
                break;

            case 3:
                key = '^';
                break;

            default:
                key = 'T';
                break;
            }
            // The key is chosen by i % 5, so character 7 uses the third key in the cycle.
            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
