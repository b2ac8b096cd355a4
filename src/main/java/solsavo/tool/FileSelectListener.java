/*
 * Handles the chooser dialog's action events. When the command matches actionCommand, it copies
 * the selected file's absolute path into the ComboFileChooser's combo box and hides the dialog. It
 * reaches both through ChooserButtonListener, which creates it only after storing the dialog in
 * fileChooser.
 */
package solsavo.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Listens for actions from the ExtendedFileChooser's dialog and passes the
 * selected file on.
 */
class FileSelectListener implements ActionListener
{
    final ChooserButtonListener buttonListener;
    
    /**
     * Computed once at class load with the same XOR scheme as ChooserButtonListener, but with this
     * class's own keys.
     */
    private static String actionCommand = xorDecode( xorChars( "" ) );
    
    FileSelectListener( ChooserButtonListener buttonListener )
    {
        this.buttonListener = buttonListener;
    }

    public void actionPerformed( ActionEvent evt )
    {
        // Events with any other command are ignored, leaving the dialog and the combo box as they
        // are.
        if ( evt.getActionCommand().equals( actionCommand ) )
        {
            File file = buttonListener.chooser.fileChooser.getSelectedFile();
            // With no file selected, nothing changes and the dialog stays open.
            if ( file != null )
            {
                buttonListener.chooser.comboBox.setCurrentText( file.getAbsolutePath() );
                buttonListener.chooser.fileChooser.setDialogVisible( false );
            }
        }
    }
    
    private static char[] xorChars( String plain )
    {
        char[] chars = plain.toCharArray();
        // A single-character input is XORed with 0x33 first. In xorDecode, indexes 3 and 8 (8 % 5
        // = 3) both use key 46.
        if ( chars.length == 1 ) chars[ 0 ] ^= 0x33;
        return chars;
    }

    private static String xorDecode( char[] chars )
    {
        for ( int ii = 0; ii < chars.length; ++ii )
        {
            int key;
            switch ( ii % 5 )
            {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[ ii ] = (char) ( chars[ ii ] ^ key );
        }
        return new String( chars ).intern();
    }
}
