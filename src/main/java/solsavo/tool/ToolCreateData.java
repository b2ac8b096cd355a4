package solsavo.tool;

import java.awt.Component;
import java.io.File;

public interface ToolCreateData
{
    /**
     * Used by subclasses to store some data for use under similar
     * circumstances in the future.
     *
     * @param type indicates what type of data the subclass wants to save.
     * @param index the index of the stored value.
     * @param value the value to store
     */
    public void storeData( Class type, int index, String value );

    /**
     * Gets data stored during a previous call to storeData().
     *
     * @param type indicates what type of data the subclass wants to access.
     * @param index the index of the stored value.
     * @return the value that was stored.
     */
    public String getData( Class type, int index );

    /**
     * Notifies the caller that data (usually from a GUI component) changed.
     */
    public void guiChanged();

    public void parentChanged( File parent );
 
    /**
     * Indicates that the file specified should be edited.
     *
     * @param file The file to be edited.
     */
    public void editFile( File file );
    
    /**
     * Displays a message to the user.
     *
     * @param parent the parent for the dialog
     * @param title the title of the dialog
     * @param message the message to display
     */
    public void showMessage( Component parent, String title, String message );

    public File createTmpFile( Component parent, String baseName, String extName,
            String dirName, String data );
}
