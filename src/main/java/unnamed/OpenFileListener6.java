package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Listener for a file chooser: on the matching action command, checks the
 * chosen file and saves to it.
 */
class OpenFileListener6 implements ActionListener {

	/** reference to component that owns this action */
	private NodeContext owner;

	/**
	 * Constructor creates listener.
	 *
	 * @param  _owner  Owner Reference to component that owns this action
	 */
	public OpenFileListener6( NodeContext _owner ) {
		owner = _owner;
	}

	/**
	 * Invoke listener.
	 *
	 * @param  event  event
	 */
	public void actionPerformed( ActionEvent event ) {

		if( event.getActionCommand().equals( decodedText ) ) {
			ExtendedFileChooser chooser =
					(ExtendedFileChooser)event.getSource();
			File file = chooser.getSelectedFile();

			if( file != null ) {
				if( ! FileWarningDialog.checkFileAccess( chooser, file ) ) {
					return;
				}

				WaitCursor.showWait();

				if( PostScriptPrinter.saveFile( owner.context, file, chooser.getDialog(), true,
								owner.kind, owner.owner,
								owner.name ) ) {
					chooser.setDialogVisible( false );
				}

				WaitCursor.hideWait();
			}
		}
	}

	private static String decode( char[] chars ) {
        int n = chars.length;
        for( int ii = 0; ii < n; ii++ ) {
             chars[ii] ^= switch( ii % 5 ) {
                case 0 -> '\u000C';
                case 1 -> '\034';
                case 2 -> 'c';
                case 3 -> 'Q';
                default -> '\n';
             };
        }
        return new String( chars ).intern();
    }

    private static char[] xorChars( String value ) {
        char[] chars = value.toCharArray();
        if( chars.length == 1) {
            chars[0] ^= '\n';
        }
        return chars;
    }

	private static String decodedText = decode(
	xorChars( "" ) );
}
