package unnamed;

import solsavo.Viewer;
import solsavo.viewer.ViewerInfo;

/**
 * Holds data about a viewer for use in the choices lists.
 */
public class ViewerEntry2
{
    private static int nextId;
    
    private String name;
    private String viewName;
    private ViewerInfo viewerInfo;
    private String id;
    private ViewerContext viewerRef;
    private boolean modified;
    
    /**
     * Constructs a ViewerEntry2 for the given name and viewer context.
     * @param viewerName name of viewer (as it appears in the views list)
     * @param viewerCtx context holding the viewer
     */
    public ViewerEntry2(String viewerName, ViewerContext viewerCtx)
    {
        name = viewerName;
        id = "" + nextId++;
        viewerRef = viewerCtx;
        viewName = viewerRef.viewer.getViewName();
        viewerInfo = new ViewerInfo();
        viewerRef.viewer.getInfo(viewerInfo);
    }
    
    /**
     * Returns a string representing the entry.
     * @return a string representing the entry
     */
    @Override
    public String toString()
    {
        return name;
    }
    
    /**
     * Returns whether this viewer entry has been modified.
     * @return whether this viewer entry has been modified
     */
    public boolean isModified()
    {
        return modified;
    }
    
    /**
     * Returns the current viewer reference.
     * @return the current viewer reference
     */
    public Viewer getViewer()
    {
        return viewerRef.viewer;
    }
    
    /**
     * Gets the viewer id.
     * @return ViewerEntry2's id
     */
    public String getId()
    {
        return id;
    }
    
    /**
     * Gets the viewer name
     * @return the viewer's view name
     */
    public String getViewName()
    {
        return viewName;
    }
    
    /**
     * Gets a reference to the viewer info object for this viewer.
     * @return viewer info
     */
    public ViewerInfo getInfo()
    {
        return viewerInfo;
    }

    public ViewerContext getContext()
    {
        return viewerRef;
    }

    public boolean isBuilt()
    {
        return modified;
    }

    public void setBuilt(boolean built)
    {
        modified = built;
    }

    static ViewerContext getViewerContext(ViewerEntry2 entry)
    {
        return entry.viewerRef;
    }

    static boolean getModified(ViewerEntry2 entry)
    {
        return entry.modified;
    }

    static boolean setModified(ViewerEntry2 entry, boolean modified)
    {
        entry.modified = modified;
        return modified;
    }

    static String getName(ViewerEntry2 entry)
    {
        return entry.name;
    }
}
