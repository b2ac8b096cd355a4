/*
 * Event carrying a new thread tree to the debugger views, together with the affected nodes, the
 * selected data object and the event kind. All four are final and set only by the constructor.
 */
package unnamed;

import java.util.Collection;
import java.util.EventObject;

/** A change of the debugger's thread tree: the new tree, the nodes it touches, the selected entry, and its kind. */
class ModelEvent extends EventObject {
    private final TreeItem threadRoot;
    private final Collection nodes;
    private final DataObject dataObject;
    private final EventType eventType;

    ModelEvent(DebugViewListener source, TreeItem threadRoot, Collection nodes, DataObject dataObject, EventType eventType) {
        super(source);
        this.threadRoot = threadRoot;
        this.nodes = nodes;
        this.dataObject = dataObject;
        this.eventType = eventType;
    }

    @Override
    public DebugViewListener getSource() {
        // Narrows EventObject's source. The cast holds because the only constructor takes a
        // DebugViewListener as the source.
        return (DebugViewListener) super.getSource();
    }

    public TreeItem getThreadRoot() {
        return threadRoot;
    }

    public Collection getNodes() {
        return nodes;
    }

    public DataObject getDataObject() {
        return dataObject;
    }

    public EventType getEventType() {
        return eventType;
    }
}
