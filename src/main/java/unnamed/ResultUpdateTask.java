package unnamed;

import solsavo.viewer.jgrdi.Scope;

/**
 * Runnable that applies a new result tree and scope to the owner
 */
class ResultUpdateTask implements Runnable
{
    // Enclosing holder
    final EditorHolder holder;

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
    ResultUpdateTask(EditorHolder holder, TreeItem result, Scope scope)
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
        holder.owner.updating = true;

        // Create the handler for the new tree
        TreeNodeEventHandler handler = new TreeNodeEventHandler(holder.owner.context, holder.owner, null, null);

        // Load the result with the handler
        holder.owner.tree.load(result, handler);

        holder.owner.root = result;

        // Clear the in-progress flag
        holder.owner.updating = false;

        holder.owner.scope = newScope;
    }

}
