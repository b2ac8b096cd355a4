/*
 * Pairs a display name with an optional File, shows the name as its text, and sorts by name and
 * then by file. Ordering, equality and hash code all use both fields, so two entries compare as 0
 * exactly when they are equal.
 */
package unnamed;

import java.io.File;

public class NamedFile
    implements Comparable
{

    public NamedFile(String s, File file)
    {
        name = s;
        this.file = file;
    }

    public String toString()
    {
        return name;
    }

    public String getName()
    {
        return name;
    }

    public File getFile()
    {
        return file;
    }

    public int compareWith(NamedFile namedfile)
    {
        // The case-insensitive step comes first, so "abc" and "ABC" sit together; the
        // case-sensitive step then breaks the tie and puts "ABC" first, because 'A' is below 'a'.
        int i = name.compareToIgnoreCase(namedfile.name);
        if(i != 0)
            return i;
        i = name.compareTo(namedfile.name);
        if(i != 0)
            return i;
        if(file == null && namedfile.file == null)
            return 0;
        if(file != null && namedfile.file != null)
            return file.compareTo(namedfile.file);
        // When exactly one file is missing, the entry without a file sorts first.
        return file != null ? 1 : -1;
    }

    public boolean equals(Object obj)
    {
        if(!(obj instanceof NamedFile))
            return false;
        NamedFile namedfile = (NamedFile)obj;
        // name must be non-null here, in hashCode and in compareWith.
        if(!name.equals(namedfile.name))
            return false;
        if(file == null)
            return namedfile.file == null;
        else
            return file.equals(namedfile.file);
    }

    public int hashCode()
    {
        return name.hashCode() * 23847 + (file != null ? file.hashCode() : 0);
    }

    public int compareTo(Object obj)
    {
        return compareWith((NamedFile)obj);
    }

    private String name;
    private File file;
}
