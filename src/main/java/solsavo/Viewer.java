package solsavo;

import javax.swing.JComponent;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;

public interface Viewer
{
    /**
     * Called once the viewer is first created.
     */
    public void build( ViewerInitData initData );
    
    /**
     * Called when the view is being removed, so that the viewer can do any
     * cleanup that is necessary.
     */
    public void destroy();
    
    /**
     * Returns the name of a viewer.
     */
    public String getViewName();
    
    public JComponent getComponent();
    
    /**
     * Updates the viewer with the given value data.
     *
     * @param valueData The data to be viewed
     * @param updateData Additional data about the update
     * @param dc The debug context available to the viewer.
     */
    void update( ViewerValueData valueData, ViewerUpdateData updateData,
            DebugContext dc ) throws ViewerException;
    
    /**
     * Returns a number indicating whether this viewer is more suitable than
     * others.
     */
    public int getPriority();

    public void setFrozen();
    
    public void getInfo( ViewerInfo info );   
}
