/*
 * Holds a path entry's text, whose fields are separated by NUL characters, together with an
 * enabled flag, an expanded flag and an optional display label. labelAt picks out the fields for
 * columns 0, 1 and 2. toString shows the text with its first separator replaced.
 */
package unnamed;

import java.io.File;

class PathEntry implements Collapsible
{

    public PathEntry(String s, boolean flag, String s1)
    {
        super();
        if(s.startsWith(""))
        {
            prefixed = false;
            text = s.substring(1);
        } else
        {
            prefixed = true;
            text = s;
        }
        enabled = flag;
        displayLabel = s1;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setExpanded(boolean flag)
    {
        prefixed = flag;
    }

    public boolean isExpanded()
    {
        return prefixed;
    }

    /**
     * The display label, when given, replaces the raw text.
     */
    public String displayText()
    {
        String s = displayLabel == null ? text : displayLabel;
        if(!prefixed)
            return "" + s;
        else
            return s;
    }

    /**
     * Only the first NUL is replaced; a second one stays in the result.
     */
    public String toString()
    {
        int i = text.indexOf('\0');
        if(i < 0)
            return text;
        else
            return text.substring(0, i) + strings[0] + text.substring(i + 1);
    }

    /**
     * Column 0 is the text up to the first NUL, or the whole text if there is none. Column 1 lies
     * between the first and second NUL, or runs to the end if there is no second. Column 2 first
     * checks the column-0 path on disk; if that does not give strings[1], the result depends on
     * what follows the second NUL.
     */
    public String labelAt(int i)
    {
        if(i == 2)
        {
            String s = labelAt(0);
            // An existing non-directory, or a missing path ending in strings[4], is marked with
            // strings[1].
            File file = new File(s);
            if((!file.exists() && s.endsWith(strings[4])) || (file.exists() && !file.isDirectory()))
                return strings[1];
        }
        int j = text.indexOf('\0');
        // Without any NUL, every column other than 0 is empty.
        if(j < 0)
            return i != 0 ? "" : text;
        if(i == 0)
            return text.substring(0, j);
        int k = text.indexOf('\0', j + 1);
        // With only one NUL, column 2 gets strings[3].
        if(k < 0)
            return i != 1 ? strings[3] : text.substring(j + 1);
        if(i == 1)
            return text.substring(j + 1, k);
        // For "p\0a\0" the part after the second NUL is empty, which gives strings[2]; "p\0a\0x"
        // gives strings[3].
        return text.substring(k + 1).equals("") ? strings[2] : strings[3];
    }

    String text;
    private boolean enabled;
    private String displayLabel;
    private boolean prefixed;
    private static String strings[];

    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x56;
        return ac;
    }

    private static String fromXorChars(char ac[])
    {
        int j;
        for(char ac1[] = ac; (j = ac1.length) > 0;)
        {
            for(int i = 0; i < j; i++)
                ac1[i] ^= i % 5 != 0 ? ((i % 5 != 1 ? ((i % 5 != 2 ? ((i % 5 != 3 ? 'V' : '7')) : 'r')) : '-')) : 'B';

            return (new String(ac1)).intern();
        }

        return "";
    }

    static 
    {
strings = (new String[] {
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
        });
    }
}
