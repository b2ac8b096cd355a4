/*
 * Forwards each change callback to a PostExecAction, adding the stored ToolContext as the first
 * argument and passing the three callback values through unchanged.
 */
package unnamed;

import solsavo.tool.PostExecAction;

class PostExecListener implements BooleanIntListener {
    final PostExecAction postAction;
    final ToolContext owner;

    PostExecListener(ToolContext context, PostExecAction action) {
        super();
        this.owner = context;
        this.postAction = action;
    }

    public void onChange(boolean flag, int code, boolean quiet) {
        this.postAction.execute(this.owner, flag, code, quiet);
    }
}
