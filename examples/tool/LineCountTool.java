/*
 * Example tool plug-in: a "Line Count" menu whose one item runs the system's
 * "wc -l" on the active file; once the command has ended, the tool (as its own
 * PostExecAction) reports how it ended. One class only, since every class in
 * a tool folder is loaded as a tool.
 *
 * Build against the program's jar and put the class in a tool plug-in folder:
 *
 *   javac -cp target/devtool-1.0-SNAPSHOT.jar -d TOOLS examples/tool/LineCountTool.java
 */
import java.net.URL;

import solsavo.Tool;
import solsavo.tool.ActionContext;
import solsavo.tool.Conditions;
import solsavo.tool.PostExecAction;
import solsavo.tool.ToolAction;
import solsavo.tool.ToolCreateData;

public class LineCountTool implements Tool, ToolAction, PostExecAction {
    /**
     * Kept so the tool can show its message once the command has ended.
     */
    private final ToolCreateData data;
    private boolean haveFile;

    public LineCountTool(ToolCreateData data) {
        this.data = data;
    }

    /* Tool */

    public String getMenuName() {
        return "Line Count";
    }

    public ToolAction[] getToolActions() {
        // The tool's one action is the tool itself.
        return new ToolAction[] { this };
    }

    public void applyConditions(Conditions conditions) {
        // Updates haveFile, which showMenuItem reads, so the menu item is offered only while a
        // file is active.
        haveFile = conditions.getActiveFile() != null;
    }

    /* ToolAction */

    public boolean showMenuItem() { return haveFile; }
    public boolean showToolbarItem() { return false; }
    /**
     * There is no toolbar icon, and the toolbar item is never shown.
     */
    public URL getToolbarIconURL() { return null; }
    public String getToolbarLabel() { return getMenuName(); }
    public String getToolbarHint() { return "wc -l on the active file"; }

    public void execute(ActionContext context) {
        String path = context.getActiveFile().getFile().getPath();
        // this is passed last as the PostExecAction, so execute(context, finished, exitVal,
        // timedout) runs once the command has ended.
        context.executeCommand("wc -l \"" + path + "\"", null, "wc -l", null, getMenuName(), this);
    }

    /* PostExecAction */

    public void execute(ActionContext context, boolean finished, int exitVal, boolean timedout) {
        // exitVal is reported only when the command finished. Otherwise timedout decides between
        // the timeout message and the stopped message.
        data.showMessage(context.getDialogParent(), getMenuName(),
            finished ? "wc -l ended with exit value " + exitVal : timedout ? "wc -l timed out" : "wc -l was stopped");
    }
}
