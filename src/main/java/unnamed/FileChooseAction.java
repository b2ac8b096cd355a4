/*
 * Action listener that reacts only to one command. The command string is built once at class load
 * by the decode helpers below. On that command it copies the absolute path of the file selected in
 * the owner's helper panel into one of the entry dialog's two text fields. The mode flag picks the
 * field, and then the panel is dismissed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooseAction
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        // Events with any other action command do nothing.
        if(actionevent.getActionCommand().equals(command))
        {
            File file = dialog.owner.helperPanel.getSelectedFile();
            // With no file selected, no field changes and the panel stays open.
            if(file != null)
            {
                if(!dialog.directoryMode)
                    dialog.valueField.setText(file.getAbsolutePath());
                else
                    dialog.extraField.setText(file.getAbsolutePath());
                // The panel is dismissed only after a path has been written.
                dialog.owner.helperPanel.dismiss(false);
            }
        }
    }

    FileChooseAction(EntryDialog entrydialog)
    {
        dialog = entrydialog;
    }

    final EntryDialog dialog;
    private static String command = decodeString(decodeChars(""));

    private static char[] decodeChars(String s)
    {
        char chars[] = s.toCharArray();
        // Only a one-character input gets this extra XOR before the cyclic pass in decodeString.
        if(chars.length == 1)
            chars[0] ^= 'E';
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
                key = 'P';
                break;

            case 1:
                key = 'M';
                break;

            case 2:
                key = '7';
                break;

            case 3:
                key = '[';
                break;

            default:
                key = 'E';
                break;
            }
            // The key for each character is chosen by its index modulo 5, so the sixth character
            // reuses the first key.
            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
