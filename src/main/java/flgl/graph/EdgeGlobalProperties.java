/*
 * Holds one action mask that new edges of a graph read; it starts at Edge.ALL and only loses bits
 * through disallowActions.
 */
package flgl.graph;

/** The properties shared by the edges of a graph. */
public class EdgeGlobalProperties implements Edge.GlobalProperties {
    private int allowedActions = Edge.ALL;

    public int getAllowedActions() {
        return allowedActions;
    }

    /** Takes the actions of the mask away from new edges. */
    public void disallowActions(int action) {
        allowedActions &= Edge.ALL - action;
    }
}
