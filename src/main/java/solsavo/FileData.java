package solsavo;

import java.io.File;

/**
 * Provides information about a file.
 */
public interface FileData
{
    /**
     * Returns the associated <code>File</code>.
     */
    public File getFile();
    
    /**
     * Returns zero or more associated <code>Language</code>s.
     */
    public Language[] getLanguages();
}
