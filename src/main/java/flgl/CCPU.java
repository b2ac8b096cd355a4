/*
 * Copies the selected nodes of a Layout, plus each edge whose two endpoints are both selected,
 * into a GraphSnapshot, and pastes such a snapshot back as fresh, offset and selected nodes. Both
 * copy and paste map edge endpoints to node copies through each node's data field, so a node's
 * copy is found by reading the data of the node it came from. The snapshot goes to the system
 * clipboard inside a GraphClipboardTransfer and is also kept in a static field shared by all
 * instances, which paste falls back on when the system clipboard yields nothing usable.
 */
package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Handle copy and paste operations for a layout.
 */
public class CCPU {
    /**
     * Flavor under which paste asks the clipboard contents for a GraphSnapshot; its name is built
     * by the same decoding as the message strings below.
     */
    static DataFlavor flavor = new DataFlavor(GraphSnapshot.class,
            decode(toChars(""))); //$NON-NLS-1$
    private static Toolkit toolkit = Toolkit.getDefaultToolkit();
    /**
     * Last snapshot copied by any instance in this JVM; null until the first copy.
     */
    private static GraphSnapshot clipboardData = null;
    private Layout layout;

    /**
     * <code>CCPU</code> constructor.
     *
     * @param layout a layout to handle
     */
    public CCPU(Layout layout) {
        this.layout = layout;
    }

    /**
     * Copy the current selections to the clipboard.
     */
    public void copySelected() {
        layout.getGraph();
        Node[] tempnodes = layout.getSelectedNodes();
        Node[] nodes = new Node[tempnodes.length];
        Node node;
        // First pass copies the nodes; each copy must be reachable from its original before the
        // edge passes, which look endpoints up through data.
        for (int i = 0; i < tempnodes.length; i++) {
            // Store the copy in the original node's data, so that edges
            // may be copied also.
            node = tempnodes[i].copyNode();
            tempnodes[i].data = node;
            nodes[i] = node;
        }
        Edge edge, edge2;
        // Two passes over the edges: the first counts edges with both ends selected so the array
        // can be sized exactly, the second fills it. An edge from a selected to an unselected node
        // is left out.
        int count = 0;
        for (Iterator iter = layout.getGraph().getEdges(); iter.hasNext();) {
            edge = (Edge) iter.next();
            if (layout.isSelected(edge.getTail()) && layout.isSelected(edge.getHead())) {
                count++;
            }
        }
        Edge[] edges = new Edge[count];
        int index = 0;
        for (Iterator iter = layout.getGraph().getEdges(); iter.hasNext();) {
            edge = (Edge) iter.next();
            if (layout.isSelected(edge.getTail()) && layout.isSelected(edge.getHead())) {
                // Tail and head data hold the node copies made above, so the edge copy joins
                // snapshot nodes rather than layout nodes.
                edge2 = edge.copyEdge((Node) edge.getTail().data, (Node) edge.getHead().data);
                edges[index++] = edge2;
            }
        }
        GraphSnapshot data = new GraphSnapshot(this, null);
        data.nodes = nodes;
        data.edges = edges;
        clipboardData = data;
        GraphClipboardTransfer transfer = new GraphClipboardTransfer(this, data);
        try {
            // If the clipboard cannot be set, the error dialog shows, but clipboardData is already
            // assigned, so paste in this JVM still finds the snapshot.
            toolkit.getSystemClipboard().setContents(transfer, transfer);
        } catch (IllegalStateException e) {
            JOptionPane.showMessageDialog(null, strings[2], strings[0],
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Paste subgraph data from the clipboard, adding nodes and edges as
     * necessary. Layout selections are also cleared.
     *
     * @return whether there was any graph data in the clipboard to paste.
     */
    public boolean paste() {
        layout.unselectAll();
        Transferable t = null;
        try {
            // On failure t stays null and paste falls back to clipboardData.
            t = toolkit.getSystemClipboard().getContents(this);
        } catch (IllegalStateException e) {
            JOptionPane.showMessageDialog(null, strings[1], strings[0],
                    JOptionPane.ERROR_MESSAGE);
        }
        GraphSnapshot data = null;
        if (t != null) {
            try {
                // Any failure to read the flavor is swallowed, leaving data null for the fallback.
                data = (GraphSnapshot) t.getTransferData(flavor);
            } catch (Exception e) {}
        }
        if (data == null) {
            data = clipboardData;
        }
        if (data == null) {
            return false;
        }
        if (data.nodes == null || data.nodes.length == 0) {
            return false;
        }
        // Offset new objects by 10 screen pixels in x and y.
        double offset = 10.0 / layout.getScale(null);
        for (int i = 0; i < data.nodes.length; i++) {
            // Snapshot nodes are copied again rather than added, so pasting the same snapshot
            // twice yields two distinct node sets; each new copy is recorded in the snapshot
            // node's data for the edge loop.
            Node node = data.nodes[i].copyNode();
            data.nodes[i].data = node;
            node.move(offset, offset);
            layout.addNode(node);
            layout.setNodeSelected(node, true);
            data.nodes[i].data = node;
        }
        if (data.edges == null || data.edges.length == 0) {
            return true;
        }
        for (int i = 0; i < data.edges.length; i++) {
            Edge edge = data.edges[i];
            // Snapshot edges point at snapshot nodes, whose data now hold the copies just added,
            // so the new edge joins the pasted nodes.
            Edge edge2 = edge.copyEdge((Node) edge.getTail().data, (Node) edge.getHead().data);
            edge2.move(offset, offset);
            layout.addEdge(edge2);
            // Edges are not selected, since their nodes are selected.
        }
        return true;
    }

    private static String[] strings = {
            decode(toChars("")), //$NON-NLS-1$
            decode(toChars("")), //$NON-NLS-1$
            decode(toChars(""))}; //$NON-NLS-1$
    /**
     * A one-character string gets its only char XORed with 101 before decode.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 101;
        return chars;
    }
    /**
     * XORs each char with a key chosen by index mod 5 from 12, 106, 95, 37, 101; index 7 gives 7 %
     * 5 = 2 and key 95. The result is interned so equal results share one instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= i % 5 == 0 ? 12 : i % 5 == 1 ? 106 : i % 5 == 2 ? 95 : i % 5 == 3 ? 37 : 101;
        }
        return new String(chars).intern();
    }
}
