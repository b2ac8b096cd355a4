package unnamed;

import java.io.File;

/**
 * Listener that, unless cancelled, checks whether the file changed since the
 * last run; if a certain file exists next to it, launches a command that
 * calls back when done, otherwise hands over to the callback directly.
 */
class RebuildChecker implements BooleanIntListener {

	/** reference to node context */
	final ProjectFile projectFile;

	/** File to build */
	private FileInfo settings;

	/**
	 * Constructor sets up context for command.
	 *
	 * @param  _nodeContext  owner
	 * @param  _info         includes file to build
	 */
	public RebuildChecker(

		ProjectFile _nodeContext,

		FileInfo    _info ) {

		projectFile = _nodeContext;

		settings = _info;
	}

	/**
	 * Decide whether or not a run is needed.
	 */
	public void onChange( boolean result, int returnCode, boolean wasCancel ) {
		if( wasCancel ) {
			return;
		}

		// nothing changed since the last run

		if( settings.canonicalFile.lastModified() <= settings.size ) {
			MessageDialog.showError( settings.entry, decodedNames[1] );

			return;
		}

		settings.size = settings.canonicalFile.lastModified();

		File signatureFile = new File( settings.file, decodedNames[3] );

		// without this file, hand straight over to the callback

		if( ! signatureFile.exists() ) {
			new FileSaveCallback( settings ).onChange( result, returnCode,
					wasCancel );

			return;
		}

		String[] parts = new String[6];
		int next = 0;
		parts[next++] = decodedNames[4];
		parts[next++] = decodedNames[0];
		parts[next++] = settings.canonicalFile.getAbsolutePath();
		parts[next++] = decodedNames[2];
		parts[next++] = decodedNames[3];
		parts[next++] = "";

		StringBuilder line = new StringBuilder();

		for( int ii = 0; ii < parts.length; ii++ )
			line.append( ( ii > 0 ? decodedNames[7] : "" ) + parts[ii] + "" );

		String taskName = decodedNames[6];
		String targetName = decodedNames[5];

		String srtcPath = "";

		settings.size = settings.canonicalFile.lastModified(); // refresh

		RunController.getWorkbench().startSession( line.toString(), taskName, targetName,
				settings.type, settings.path, "", "", "", "", settings.entry,
				settings.file.getAbsolutePath(), "", "",
				"",
				"",
				srtcPath, "", "", settings.displayName, 0,
				new FileSaveCallback( settings ),
				10,
				null,
				null,
				settings.extension, settings.label, projectFile, null );
	}

	private static String decode( char[] chars ) {
        int n = chars.length;
        for( int ii = 0; ii < n; ii++ ) {
             chars[ii] ^= switch( ii % 5 ) {
                case 0 -> 'r';
                case 1 -> '@';
                case 2 -> '\023';
                case 3 -> '\016';
                default -> '?';
             };
        }
        return new String( chars ).intern();
    }

    private static char[] xorChars( String value ) {
        char[] chars = value.toCharArray();
        if( chars.length == 1) {
            chars[0] ^= '?';
        }
        return chars;
    }

	/** Decoded command parts and messages, by index. */
    private static String[] decodedNames = {
	    decode( xorChars( "" ) ),
		decode( xorChars( "" ) ),
		decode( xorChars( "" ) ),
		decode( xorChars( "" ) ),
		decode( xorChars( "" ) ),
		decode( xorChars( "" ) ),
		decode( xorChars( "" ) ),
		decode( xorChars( "" ) )
    };
}
