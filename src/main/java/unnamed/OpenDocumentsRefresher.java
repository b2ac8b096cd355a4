/*
 * On any change, calls refreshEditor with all four arguments false on each entry of
 * ProjectFile.openDocuments, ignoring the values passed in.
 */
package unnamed;

public class OpenDocumentsRefresher implements BooleanIntListener
{
    @Override
    public void onChange(boolean enabled, int value, boolean flag)
    {
        for(int i = 0; i < ProjectFile.openDocuments.size(); i++)
        {
            ((ProjectFile)ProjectFile.openDocuments.get(i)).refreshEditor(false, false, false, false);
        }
    }
}
