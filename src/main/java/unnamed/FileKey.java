package unnamed;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Key object identified by a {@link File}, carrying a flag and a {@link Set}
 * of watchers.
 */
class FileKey
{
    /**
     * Flag kept with this key.
     */
    boolean initialized;

    /**
     * A {@link Set} of watchers for this key.
     */
    Set watchers;

    /**
     * {@link File} this key stands for.
     */
    File file;

    FileKey()
    {
        watchers  = new HashSet(1);
    }

    /**
     * Returns the hash code for this <code>FileKey</code>. The hash is that
     * of the {@link #file} attribute.
     * @return The hash code for this <code>FileKey</code>.
     */
    @Override
    public int hashCode()
    {
        return file.hashCode();
    }

    /**
     * Returns true if the given {@link Object} parameter is another
     * <code>FileKey</code> instance holding an equal {@link #file}.
     * @param object An {@link Object} instance to compare.
     *
     * @return True if this is an equivalent <code>FileKey</code>.
     */
    @Override
    public boolean equals (Object object)
    {
        if (!(object instanceof FileKey))
            return false;
        return ((FileKey) object).file.equals (file);
    }
}
