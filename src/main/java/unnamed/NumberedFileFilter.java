/*
 * Accepts file names that start with a fixed prefix, set once in the static initializer, and end
 * in digits. The directory argument is ignored. Instances are made through the package constructor
 * that takes an AccessTag.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class NumberedFileFilter implements FilenameFilter
{
    public boolean accept(File file, String s)
    {
        // Names shorter than 4 characters are rejected even if they match the prefix.
        if(!s.startsWith(prefix) || s.length() < 4)
            return false;
        // The digit check covers position 3 to the end, so for a 5-character name positions 3 and
        // 4 must both be '0' to '9'.
        for(int i = 3; i < s.length(); i++)
            if(s.charAt(i) < '0' || s.charAt(i) > '9')
                return false;

        return true;
    }

    private static String prefix;

    private NumberedFileFilter()
    {
    }

    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x54;
        return ac;
    }

    private static String fromXorChars(char ac[])
    {
        int j;
        for(char ac1[] = ac; (j = ac1.length) > 0;)
        {
            for(int i = 0; i < j; i++)
                ac1[i] ^= i % 5 != 0 ? ((i % 5 != 1 ? ((i % 5 != 2 ? ((i % 5 != 3 ? 'T' : '/')) : '2')) : 'l')) : '/';

            return (new String(ac1)).intern();
        }

        return "";
    }

    static
    {
        prefix = fromXorChars(toXorChars(""));
    }

    NumberedFileFilter(AccessTag accesstag)
    {
        this();
    }
}
