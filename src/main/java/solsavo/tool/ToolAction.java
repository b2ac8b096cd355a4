package solsavo.tool;

import java.net.URL;

/**
 * Provides a menu item and/or a toolbar item for accomplishing some task.
 */
public interface ToolAction
{
    /**
     * Returns the name of this action to show in the menu.
     */
    public String getMenuName();

    /**
     * Indicates whether this action should be shown on the menu.
     */
    public boolean showMenuItem();

    /**
     * Indicates whether this action should be shown on the toolbar.
     */
    public boolean showToolbarItem();
    
    /**
     * Returns the location of the icon to show in the tool bar.
     */
    public URL getToolbarIconURL();
    
    /**
     * Returns the label to show in the tool bar.
     */
    public String getToolbarLabel();
    
    /**
     * Returns the hint to show in the tool bar.
     */
    public String getToolbarHint();
    
    /**
     * Executes some task when the action is performed.
     */
    public void execute( ActionContext data );
}
