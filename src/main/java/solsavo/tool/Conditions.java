package solsavo.tool;

import java.util.List;

import solsavo.FileData;

/**
 * Provides information about various conditions, such as with which file(s)
 * and/or project(s) the user is working.
 */
public interface Conditions
{
    /**
     * Returns the active file, or <code>null</code> if none.
     */
    public FileData getActiveFile();

    /**
     * Returns a list of class files for the active file.
     */
    public List getActiveClassFiles();

    /**
     * Returns the files in the current project.
     *
     * @return an array of <code>FileData</code>s
     */
    public FileData[] getProjectFiles();

    /**
     * Returns the class and jar files of the current project.
     *
     * @return a <code>List</code> of class and jar files.
     */
    public List getProjectClassAndJarFiles();

    /**
     * Indicates whether or not there is a project currently open.
     */
    public boolean isInProject();
}
