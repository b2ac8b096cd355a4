package unnamed;

import solsavo.viewer.jgrdi.Scope;

/**
 * Runnable that applies a new result tree and scope to the owner
 */
class ResultUpdateTask implements Runnable
{
    // Enclosing holder
    final DebugStepListener holder;

    // The new root tree item
    final TreeItem result;

    // The new scope to use
    final Scope newScope;

    /**
     * Constructor just saves member variables
     * @param holder
     * @param result
     * @param scope
     */
    ResultUpdateTask(DebugStepListener holder, TreeItem result, Scope scope)
    {
        this.holder = holder;
        this.result = result;
        this.newScope = scope;
    }

    /**
     * Loads the result into the owner's tree and stores the result and scope
     */
    public void run()
    {
        // Mark the update as in progress
        holder.tree.updating = true;

        // Create the handler for the new tree
        TreeNodeEventHandler handler = new TreeNodeEventHandler(holder.tree.model, holder.tree, null, null);

        // Load the result with the handler
        holder.tree.rootNode.updateFrom(result, handler);

        holder.tree.snapshot = result;

        // Clear the in-progress flag
        holder.tree.updating = false;

        holder.tree.scope = newScope;
    }

}
