package solsavo.viewer;

import solsavo.viewer.jgrdi.Scope;

/**
 * Data handed to a viewer when it is built.
 */
public interface ViewerInitData {
    /**
     * Returns the expression whose value the viewer shows.
     */
    String getExpression();

    /**
     * Returns the name under which the value is shown.
     */
    String getName();

    /**
     * Returns the scope the expression is evaluated in.
     */
    Scope getScope();

    /**
     * Asks the program to update the viewer with the current value.
     */
    void update();
}
