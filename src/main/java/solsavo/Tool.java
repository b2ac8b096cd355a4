package solsavo;

import solsavo.tool.Conditions;
import solsavo.tool.ToolAction;

/**
 * A tool menu plugin.
 */
public interface Tool
{
    /**
     * Returns the name to use for the menu which shows this tool's menu items.
     */
    public String getMenuName();
    
    /**
     * Returns zero or more actions available to the user.
     */
    public ToolAction[] getToolActions();
    
    /**
     * Applies the given conditions to this tool.
     */
    public void applyConditions(Conditions data);
}
