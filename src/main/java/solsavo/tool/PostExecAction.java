package solsavo.tool;

/**
 * Represents an action to be performed after executing a command.
 */
public interface PostExecAction
{
    public void execute( ActionContext context, boolean finished,
        int exitVal, boolean timedout );
}
