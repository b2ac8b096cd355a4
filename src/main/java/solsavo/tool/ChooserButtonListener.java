/*
 * Opens a file-choosing dialog for a ComboFileChooser when its button fires. The dialog is built
 * on the first event and stored in the chooser's fileChooser field, so later events only show it
 * again. Setup takes the title, starting directory, selection mode and filters from the chooser,
 * and registers a FileSelectListener that writes the picked path back. The title prefix is built
 * from a character array at class load by xorChars and then xorDecode.
 */
package solsavo.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumSet;

import unnamed.ExtendedFileChooser;
import unnamed.ExtensionFileFilter;
import unnamed.FileChooserMode;
import unnamed.FileChooserOption;
import unnamed.ActionManager;

/**
 * Opens the file chooser dialog of a ComboFileChooser, creating it on first
 * use.
 */
class ChooserButtonListener implements ActionListener
{
    /**
     * The chooser whose fields this listener reads and fills; FileSelectListener also reaches the
     * chooser through this field.
     */
    final ComboFileChooser chooser;
    
    /**
     * Built once when the class loads and put in front of each chooser's label in the dialog
     * title.
     */
    private static String titlePrefix = xorDecode( xorChars( "" ) );
    
    ChooserButtonListener( ComboFileChooser chooser )
    {
        this.chooser = chooser;
    }
    
    public void actionPerformed( ActionEvent evt )
    {
        // Null only before the first event, so everything inside runs once per chooser.
        if ( chooser.fileChooser == null )
        {
            chooser.fileChooser = new ExtendedFileChooser( FileChooserMode.CHOOSE, chooser,
                    chooser.label, EnumSet.noneOf( FileChooserOption.class ),
                    null );
            chooser.fileChooser.setDialogTitle( titlePrefix + chooser.label );
            chooser.fileChooser.getDialog().setModal( true );
            chooser.fileChooser.getDialog().setAlwaysOnTop( true );
            
            // Starts in the folder of the current entry. A bare name such as "a.txt" has no
            // parent, so getParentFile returns null and the tree root from ActionManager is used
            // instead.
            File parent = new File( chooser.getSelectedFile() ).getParentFile();
            if ( parent == null )
            {
                parent = ActionManager.getTreeRoot();
            }
            chooser.fileChooser.setCurrentDirectory( parent );
            chooser.fileChooser.setFileSelectionMode( chooser.fileSelectionMode );
            
            // the first filter becomes the selected one
            if ( chooser.filterSpecs != null && chooser.filterSpecs.length > 0 )
            {
                ExtensionFileFilter f_fltr = null;
                for ( int ii = 0; ii < chooser.filterSpecs.length; ++ii )
                {
                    ExtensionFileFilter fltr =
                            new ExtensionFileFilter( chooser.filterSpecs[ ii ] );
                    chooser.fileChooser.addChoosableFileFilter( fltr );
                    if ( ii == 0 )
                    {
                        f_fltr = fltr;
                    }
                }
                chooser.fileChooser.setFileFilter( f_fltr );
            }
            
            // Registered inside the one-time block, so repeated clicks don't stack listeners on
            // the same dialog.
            chooser.fileChooser.addActionListener( new FileSelectListener( this ) );
        }
        chooser.fileChooser.setDialogVisible( true );
    }

    
    private static char[] xorChars( String plain )
    {
        char[] chars = plain.toCharArray();
        // Only a one-character input gets this extra XOR with 0x57; inputs of any other length
        // pass through unchanged.
        if ( chars.length == 1 ) chars[ 0 ] ^= 0x57;
        return chars;
    }

    private static String xorDecode( char[] chars )
    {
        for ( int ii = 0; ii < chars.length; ++ii )
        {
            int key;
            // The key cycles with period five over the character index; for index 7, 7 % 5 = 2
            // selects 103.
            switch ( ii % 5 )
            {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[ ii ] = (char) ( chars[ ii ] ^ key );
        }
        // The array is changed in place, and the result is interned so equal strings share one
        // instance.
        return new String( chars ).intern();
    }
}
