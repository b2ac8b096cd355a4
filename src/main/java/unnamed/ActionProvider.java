package unnamed;

import solsavo.tool.ActionContext;

/**
 * Implemented by components that provide an <code>ActionContext</code>.
 */
public interface ActionProvider {
    /**
     * Returns the action context of this component.
     *
     * @return the action context.
     */
    ActionContext getActionContext();
}
