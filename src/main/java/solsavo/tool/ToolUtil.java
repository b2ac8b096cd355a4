/*
 * Builds a list of candidate home locations. At class load it decodes ten lookup strings and reads
 * one system property. getLikelyHomeLocations then checks whether that property's value starts
 * with one lookup string and assembles either four or six paths, mixing fixed strings with another
 * system property that is read on each call.
 */
package solsavo.tool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ToolUtil
{
    /**
     * Read once in the static block, so later changes to that property are not seen.
     */
    private static String systemProperty;
    /**
     * All ten entries are used by index in getLikelyHomeLocations, so their order matters.
     */
    private static String[] lookupStrings =
    {
        xorDecode( xorChars( "" ) ),
        xorDecode( xorChars( "" ) ),
        xorDecode( xorChars( "" ) ),
        xorDecode( xorChars( "" ) ),
        xorDecode( xorChars( "" ) ),
        xorDecode( xorChars( "" ) ),
        xorDecode( xorChars( "" ) ),
        xorDecode( xorChars( "" ) ),
        xorDecode( xorChars( "" ) ),
        xorDecode( xorChars( "" ) )
    };

    static
    {
        systemProperty = System.getProperty( xorDecode( xorChars( "" ) ) );
    }
    
    public static List getLikelyHomeLocations()
    {
        List locations = new ArrayList();
        String propertyValue = System.getProperty( lookupStrings[ 6 ] );
        
        // The prefix test picks between two path layouts; this branch joins strings directly,
        // without File.separator.
        if ( systemProperty.startsWith( lookupStrings[ 2 ] ) )
        {
            locations.add( lookupStrings[ 0 ] );
            locations.add( lookupStrings[ 3 ] );
            locations.add( propertyValue + lookupStrings[ 1 ] );
            locations.add( propertyValue + lookupStrings[ 8 ] );
        }
        else
        {
            // With "/" as File.separator, the fifth entry is "/" + lookupStrings[9] + "/" +
            // lookupStrings[7], and the sixth inserts lookupStrings[4] between those two parts.
            locations.add( propertyValue );
            locations.add( propertyValue + File.separator + lookupStrings[ 5 ] );
            locations.add( propertyValue + File.separator + lookupStrings[ 7 ] );
            locations.add( File.separator + lookupStrings[ 7 ] );
            locations.add( File.separator + lookupStrings[ 9 ]
                + File.separator + lookupStrings[ 7 ] );
            locations.add( File.separator + lookupStrings[ 9 ]
                + File.separator + lookupStrings[ 4 ]
                + File.separator + lookupStrings[ 7 ] );
        }
        // A new ArrayList is returned on each call, so callers may change it without affecting
        // later calls.
        return locations;
    }

    private static char[] xorChars( String plain )
    {
        char[] chars = plain.toCharArray();
        // A single-character input is XORed with 0x16 before decoding.
        if ( chars.length == 1 ) chars[ 0 ] ^= 0x16;
        return chars;
    }

    private static String xorDecode( char[] chars )
    {
        for ( int ii = 0; ii < chars.length; ++ii )
        {
            int key;
            // The key repeats every five characters: indexes 0 and 5 use 54, and indexes 4 and 9
            // use 22.
            switch ( ii % 5 )
            {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[ ii ] = (char) ( chars[ ii ] ^ key );
        }
        return new String( chars ).intern();
    }
}
