/*
 * Event whose payload is a list of value nodes.
 */
package unnamed;

import java.util.EventObject;
import java.util.List;

/**
 * Event carrying the value nodes that were added, changed or removed.
 */
public class ChangeEvent2 extends EventObject {
    private List nodes;

    public ChangeEvent2(Object source, List nodes) {
        super(source);
        // The list is stored as given, so later changes to it show through getNodes.
        this.nodes = nodes;
    }

    public List getNodes() {
        return nodes;
    }
}
