package unnamed;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Centralized access to application installation paths.
 */
public final class AppPaths {

	private static  File   userDir;
	private static  URL    baseUrl;
	private static  File   baseDir, dataDir, libDir, cacheDir, pluginDir;

	private AppPaths() {
	}

	public static void initialize( File _baseDir ) {
		baseDir = _baseDir;
		try {
			baseUrl = baseDir.toURI().toURL();
		} catch( MalformedURLException | IllegalArgumentException mal ) {
			baseUrl = null;
		}

		libDir = new File( baseDir, decodedNames[7] );
		/*
		 * Exit if lib directory is missing
		 */
		if( ! libDir.exists() ) {
			System.err.println( decodedNames[5] + libDir.getPath() + decodedNames[8] );
			System.exit( 1 );
		}

		/*
		 * Exit if lib directory fails the directory check
		 */
		if( ! DirectoryUtil.isRealDirectory( libDir ) ) {
			System.err.println( decodedNames[9] + libDir.getPath() + decodedNames[8] );
			System.exit( 1 );
		}

		/*
		 * Exit if the lib directory cannot be listed
		 */
		if( libDir.list() == null ) {
			System.err.println( decodedNames[0] + libDir.getPath()
			                    + decodedNames[6]
			                    + decodedNames[2] );
			System.exit( 1 );
		}

		dataDir = new File( baseDir, decodedNames[4] );
		cacheDir = new File( baseDir, decodedNames[1] );
		pluginDir = new File( baseDir, decodedNames[3] );
	}

	public static File getBaseDir() {
		return baseDir;
	}

	public static URL getBaseUrl() {
		return baseUrl;
	}

	public static File getLibDir() {
		return libDir;
	}

	public static File getDataDir() {
		return dataDir;
	}

	public static File getCacheDir() {
		return cacheDir;
	}

	public static File getPluginDir() {
		return pluginDir;
	}

	public static void setUserDir( File _userDir ) {
		userDir = _userDir;
	}

	public static File getUserDir() {
		return userDir;
	}

    private static char[] xorChars( String value ) {
        char[] chars = value.toCharArray();
        if( chars.length == 1) {
            chars[0] ^= '\u000B';
        }
        return chars;
    }

	private static String decode( char[] chars ) {
        int n = chars.length;
        for( int ii = 0; ii < n; ii++ ) {
             chars[ii] ^= switch( ii % 5 ) {
                case 0 -> '\r';
                case 1 -> '\165';
                case 2 -> '2';
                case 3 -> '\001';
                default -> '\u000B';
             };
        }
        return new String( chars ).intern();
    }

	/** Decoded path names and messages, by index. */
    private static String[] decodedNames = {
	    decode( xorChars( "" ) ),
		decode( xorChars( "" ) ),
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
