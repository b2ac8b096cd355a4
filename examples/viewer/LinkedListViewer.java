/*
 * Example viewer plug-in: shows a java.util.LinkedList of the debugged program
 * as a chain of nodes, on the linked-list base SimpleLinkedListView.
 *
 * Build against the program's jar and install it in a viewer plug-in folder,
 * in the subfolder named by the type it views:
 *
 *   javac -cp target/devtool-1.0-SNAPSHOT.jar -d PLUGINS/java.util.LinkedList \
 *       examples/viewer/LinkedListViewer.java
 *
 * The debugger then offers it for every value whose type is (or extends)
 * java.util.LinkedList.
 */
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.presentation.SimpleLinkedListView;

public class LinkedListViewer extends SimpleLinkedListView {
    /**
     * data is not used by this viewer.
     */
    public LinkedListViewer(ViewerCreateData data) {
        // one value per node, links both ways, nodes numbered from 0
        super(DOUBLY_LINKED, LABELS_ZERO_INDEXED, 1);
    }

    public Value getFirst(Value list, DebugContext dc) throws ViewerException {
        // The chain starts at the list's own field named first.
        return list.getFieldValue(dc, "first");
    }

    public Value getNext(Value list, Value node, DebugContext dc) throws ViewerException {
        // Each step reads the node's next field; the list argument is not needed.
        return node.getFieldValue(dc, "next");
    }

    public Value getPrevious(Value list, Value node, DebugContext dc) throws ViewerException {
        // The prev field gives the backward links that DOUBLY_LINKED asks for.
        return node.getFieldValue(dc, "prev");
    }

    public Value getNodeValue(Value list, Value node, int index, DebugContext dc) throws ViewerException {
        // The element shown for each node is its item field; index is not used.
        return node.getFieldValue(dc, "item");
    }

    public String getViewName() {
        return "LinkedList";
    }

    public void getInfo(ViewerInfo info) {
        // The short text names what is viewed, and the long text says which fields are followed.
        info.setShortDescription("The nodes of a java.util.LinkedList");
        info.setLongDescription("Follows first and next, and draws the prev links back.");
    }
}
