/*
 * Holds what the nodes of a graph share: an action mask starting at Node.ALL, antialiased text on
 * by default, and a default label flag that starts true.
 */
package flgl.graph;

/** The properties shared by the nodes of a graph. */
public class NodeGlobalProperties implements Node.GlobalProperties {
    private int allowedActions = Node.ALL;
    private boolean antialiasedText = true;
    private boolean defaultLabel = true;

    public boolean useDefaultLabel() {
        return defaultLabel;
    }

    public boolean useAntialiasedText() {
        return antialiasedText;
    }

    public void setAntialiasedText(boolean antialiasedText) {
        this.antialiasedText = antialiasedText;
    }

    public int getAllowedActions() {
        return allowedActions;
    }

    /** Takes the actions of the mask away from new nodes. */
    public void disallowActions(int action) {
        // With action's bits all inside Node.ALL, Node.ALL - action holds exactly the other bits,
        // so those stay and action's are cleared.
        allowedActions &= Node.ALL - action;
    }
}
