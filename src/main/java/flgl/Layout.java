/*
 * Keeps one graph, its selection and the mouse drag state, and draws them into any number of view
 * components, each tracked by a LayoutWindow with its own zoom, scroll and angle elements. Edits
 * such as addNode or removeEdge end in changed(): the bounds are recomputed, the windows
 * rescrolled so the same graph points stay under the same pixels, the observers told when the
 * selection moved, and the views repainted. The listeners that addView registers call selectAt,
 * dragSelected, endDrag and the pending-edge methods in press, drag and release order. Printing
 * stores printData first, and printPage reads it for each page.
 */
package flgl;

import flgl.algorithm.GraphAlgorithm;
import flgl.algorithm.GraphUpdate;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.util.DPoint;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The core of the library: it holds a graph and its selection, draws it in its
 * views, and handles picking, dragging, area selection, label editing, copy and
 * paste, layout algorithms and printing.
 */
public class Layout implements GraphUpdate {

    /** Called for the popup menus of the views. */
    public interface PopupObserver {
        /**
         * x and y are pixels of ui, as showPopupMenu passes them.
         */
        void flglNodePopup(Node node, Component ui, int x, int y);

        void flglEdgePopup(Edge edge, Component ui, int x, int y);

        void flglBackgroundPopup(Component ui, int x, int y);
    }

    /**
     * What to print: resolution (dots per inch), page size and margins (inches),
     * orientation and the number of pages across and down the graph is spread on.
     */
    public static class PrintData implements PrintPreviewPanel.Data {
        final String title;
        final double dpiX, dpiY;
        final double pageWidth, pageHeight;
        final double leftMargin, rightMargin, topMargin, bottomMargin;
        final boolean landscape;
        final int horizontalPages, verticalPages;

        /**
         * Page counts below 1 become 1, so printPage always has a page and never takes a remainder
         * by zero. Sizes and margins are in inches, which pageFormat and printPage turn into
         * points by multiplying by 72.
         */
        public PrintData(String title, double dpiX, double dpiY, double pageWidth, double pageHeight,
                double leftMargin, double rightMargin, double topMargin, double bottomMargin,
                boolean landscape, int horizontalPages, int verticalPages) {
            this.title = title;
            this.dpiX = dpiX;
            this.dpiY = dpiY;
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
            this.landscape = landscape;
            this.horizontalPages = Math.max(1, horizontalPages);
            this.verticalPages = Math.max(1, verticalPages);
        }

        public int getHorizontalPages() {
            return horizontalPages;
        }

        public int getVerticalPages() {
            return verticalPages;
        }

        public boolean isLandscape() {
            return landscape;
        }

        public int getHorizontalResolution() {
            // The resolution is truncated, so 299.9 dpi reports 299.
            return (int) dpiX;
        }

        public int getVerticalResolution() {
            return (int) dpiY;
        }
    }

    /** Action bits of a mouse press (see {@link #setButtonActions}). */
    static final int AREA_SELECT = 1, INSERT = 2, DRAG = 4, SELECT_NODE = 8, SELECT_EDGE = 16,
            SELECT_LABEL = 32, REPLACE = 64, TOGGLE_NODE = 128, TOGGLE_EDGE = 256, TOGGLE_LABEL = 512,
            KEEP = 1024;
    /** How near (in pixels) a click must be to an edge to hit it. */
    static final double PICK_DISTANCE = 4.0;

    /**
     * Replaced whole by setGraph, which clears the selection sets at the same time so that none of
     * them refers to nodes of the old graph.
     */
    Graph graph = new Graph();
    /** nodes drawn and dragged with the graph, but not part of it. */
    final List extraNodes = new ArrayList();
    private final List<LayoutWindow> windows = new ArrayList<LayoutWindow>();
    private final List<LayoutView> views = new ArrayList<LayoutView>();
    private final List<LayoutSelectionObserver> selectionObservers = new ArrayList<LayoutSelectionObserver>();
    private final List<LayoutDoubleClickObserver> doubleClickObservers = new ArrayList<LayoutDoubleClickObserver>();
    private final List<LayoutPositionListener> positionListeners = new ArrayList<LayoutPositionListener>();
    /**
     * There is at most one popup observer; setPopupObserver replaces it, and without one no popup
     * is shown.
     */
    private PopupObserver popupObserver;
    private final LayoutFactory factory = new LayoutElementFactory(this);
    /**
     * The one clipboard that ClipboardAction uses for the copy and paste keys of every view.
     */
    final CCPU clipboard = new CCPU(this);

    /**
     * Insertion-ordered sets, so getSelectedNodes returns nodes in the order they were selected.
     * Adding a member that is already present returns false, which setNodeSelected and
     * setEdgeSelected use to skip redundant events.
     */
    private final Set<Node> selectedNodes = new LinkedHashSet<Node>();
    private final Set<Edge> selectedEdges = new LinkedHashSet<Edge>();
    /** the node picked last, the edge picked last, the node whose label is edited. */
    public Node selectedNode;
    /**
     * selectedNode can be set without the node being in selectedNodes, as pickAt does.
     */
    Edge selectedEdge;
    public Node selectedLabel;
    /**
     * A character index into the label being edited; editLabel puts it after the last character,
     * for example 5 for a five-character label.
     */
    public int labelCursor;

    /** 0 none, 1 area selection, 2 insertion, 3 dragging, 4 turning the view. */
    public int dragMode;
    /**
     * While an edge is being inserted, this holds a self-edge on the start node that collects the
     * bends; finishPending builds the real edge from its tail and bends. pendingEnd is the mouse
     * point in pixels.
     */
    public Edge pendingElement;
    private DPoint3 pendingEnd;
    public int mouseModifiers;
    /**
     * beginDrag resets this to -1.
     */
    public int dragIndex = -1;
    public boolean dragMoved;
    /**
     * Used as the screen z coordinate when fromScreenPosition maps a pixel back into the graph,
     * and reported as the mouse depth after a press.
     */
    public double mouseDepth;
    public Component cursorComponent;
    public Cursor savedCursor;
    public boolean autoScrolling;
    /** the corner where the area selection began, and the other one (screen). */
    public DPoint3 areaAnchor;
    /**
     * Both corners are pixels of the view with z 0, so paintLayout draws the rectangle between
     * them without any transform.
     */
    private DPoint3 areaCorner;
    /**
     * The pixel of the press. dragSelected measures the whole offset from it, while dragAngle
     * moves it to each new point.
     */
    private int dragStartX, dragStartY;

    /** the bounds of the graph: lowest corner and size. */
    double originX, originY;
    /**
     * Never below 1, so the print scale always divides by a positive size; a 1 by 1 square also
     * stands for an empty graph.
     */
    double layoutWidth = 1.0, layoutHeight = 1.0;
    /**
     * getScale returns this when no view exists; setGlobalScale derives it from the interface
     * font.
     */
    double globalScale = 1.0;
    private double hSpacing = 20.0, vSpacing = 20.0;
    /**
     * Indexed by row * 3 + button, as updateModifiers computes it. Index 0 is button 1 alone
     * (replace and select). Index 3 is shift with button 1 (drag). Index 5 (shift with button 3)
     * and index 6 (control with button 1) toggle while keeping the rest. Every other entry does
     * nothing.
     */
    private int[] buttonActions = { REPLACE | SELECT_NODE | SELECT_EDGE | SELECT_LABEL, 0, 0,
            DRAG, 0, KEEP | TOGGLE_NODE | TOGGLE_EDGE | TOGGLE_LABEL,
            KEEP | TOGGLE_NODE | TOGGLE_EDGE | TOGGLE_LABEL, 0, 0 };

    /**
     * One set of listeners is shared by all views; addView registers them on each component and
     * removeView takes them off.
     */
    private final LayoutMouseHandler mouseHandler = new LayoutMouseHandler(this);
    private final LayoutMouseMotionListener motionListener = new LayoutMouseMotionListener(this);
    private final LabelKeyListener keyListener = new LabelKeyListener(this);

    public Layout() {
        // With no visible node or bend the bounds become the unit square from (0, 0) to (1, 1).
        updateBounds();
    }

    // ---- the graph ----

    public Graph getGraph() {
        return graph;
    }

    /** Shows <var>graph</var>; the selection is cleared. */
    public void setGraph(Graph graph) {
        // The pending insertion and drag mode are dropped too, so no mouse handler keeps working
        // on elements of the old graph; changed(true) then tells the observers.
        this.graph = graph;
        selectedNodes.clear();
        selectedEdges.clear();
        selectedNode = null;
        selectedEdge = null;
        selectedLabel = null;
        pendingElement = null;
        dragMode = 0;
        changed(true);
    }

    public void addNode(Node node) {
        graph.addNode(node);
        changed(false);
    }

    public void removeNode(Node node) {
        // Edges ending at the node leave the selection first, so no selected edge keeps pointing
        // at it. Observers are told only when the node itself was selected.
        for (Iterator it = graph.getEdges(); it.hasNext();) {
            Edge e = (Edge) it.next();
            if (e.getTail() == node || e.getHead() == node)
                unselect(e);
        }
        boolean was = selectedNodes.remove(node);
        if (selectedNode == node)
            selectedNode = null;
        if (selectedLabel == node)
            selectedLabel = null;
        graph.removeNode(node);
        changed(was);
    }

    public void addEdge(Edge edge) {
        graph.addEdge(edge);
        changed(false);
    }

    public void removeEdge(Edge edge) {
        // Observers are told only when the removed edge was selected.
        boolean was = unselect(edge);
        graph.removeEdge(edge);
        changed(was);
    }

    /** Adds <var>edge</var> in place of the edges between its nodes. */
    public void replaceEdge(Edge edge) {
        // Every edge the graph returns for the two end indices is unselected and removed before
        // the new edge goes in. Observers hear of it only if one of the old edges was selected.
        Edge[] old = graph.getEdges(edge.getTail().getIndex(), edge.getHead().getIndex());
        boolean was = false;
        for (int i = 0; i < old.length; i++) {
            was |= unselect(old[i]);
            graph.removeEdge(old[i]);
        }
        graph.addEdge(edge);
        changed(was);
    }

    /**
     * Returns whether the edge was in the selected set; clearing selectedEdge alone does not count
     * as a change.
     */
    private boolean unselect(Edge e) {
        if (selectedEdge == e)
            selectedEdge = null;
        return selectedEdges.remove(e);
    }

    /** Adds a node that is drawn and dragged with the graph, but is not part of it. */
    public void addAuxilliaryNode(Node node) {
        // Only repaints; the bounds wait for the next change that recomputes them.
        extraNodes.add(node);
        paintLayout(null, null);
    }

    /** Removes the bends of the edges at selected nodes or selected themselves, or of all edges. */
    public void removeBends(boolean selectedOnly) {
        // An edge qualifies when it is selected or either of its ends is. Bounds are not
        // recomputed, only the views repainted.
        for (Iterator it = graph.getEdges(); it.hasNext();) {
            Edge e = (Edge) it.next();
            if (!selectedOnly || selectedEdges.contains(e) || selectedNodes.contains(e.getTail())
                    || selectedNodes.contains(e.getHead()))
                e.setBends(null);
        }
        paintLayout(null, null);
    }

    /** Hides the selected nodes (<var>selected</var>), or the others. */
    public void hideNodes(boolean selected) {
        // Hiding the selected nodes also empties the selection, while hiding the others leaves the
        // selection as it is.
        for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n))
            if (selectedNodes.contains(n) == selected)
                n.setHidden(true);
        if (selected)
            unselectAll();
        changed(false);
    }

    public void showAllNodes() {
        // Only nodes are shown again; edges keep their own visibility flag.
        for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n))
            n.setHidden(false);
        changed(false);
    }

    /** The graph and its bounds changed: the views are redrawn. */
    private void changed(boolean selection) {
        // Bounds come first, so the windows are rescrolled to the new bounds before anything is
        // repainted.
        updateBounds();
        if (selection)
            fireSelectionsChanged(true);
        paintLayout(null, null);
    }

    /** Recomputes the bounds of the visible graph, the labels below its nodes included. */
    void updateBounds() {
        // The old left edge and the old top (originY + layoutHeight) are kept so the windows can
        // be rescrolled at the end.
        double oldX = originX, oldTop = originY + layoutHeight;
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (NodeIterator it = new NodeIterator(this); it.hasNext();) {
            Node n = it.next();
            if (!n.isVisible())
                continue;
            minX = Math.min(minX, n.getX() - n.getWidth() / 2);
            maxX = Math.max(maxX, n.getX() + n.getWidth() / 2);
            // The label height is lines times font size times 1.3, for example 2 lines at 12 give
            // 31.2. It lowers minY because graph y grows upward: printPage maps y with a negative
            // scale, and the top of the bounds is originY + layoutHeight.
            double label = n.getLabelPosition() == Node.BELOW ? n.getLabel().split("\n", -1).length * n.getFont().getSize2D() * 1.3 : 0;
            minY = Math.min(minY, n.getY() - n.getHeight() / 2 - label);
            maxY = Math.max(maxY, n.getY() + n.getHeight() / 2);
        }
        // Bends of shown edges widen the bounds; their end nodes were already counted above.
        for (Iterator it = graph.getEdges(); it.hasNext();) {
            Edge e = (Edge) it.next();
            if (!isShown(e))
                continue;
            DPoint3[] b = e.getBends();
            for (int i = 0; i < b.length; i++) {
                minX = Math.min(minX, b[i].x);
                maxX = Math.max(maxX, b[i].x);
                minY = Math.min(minY, b[i].y);
                maxY = Math.max(maxY, b[i].y);
            }
        }
        // When no visible node or bend was found, minX is still MAX_VALUE, and the bounds fall
        // back to the unit square.
        if (minX > maxX) {
            minX = minY = 0;
            maxX = maxY = 1;
        }
        originX = minX;
        originY = minY;
        // The size is at least 1 even for a single point-like node, so later divisions by it stay
        // finite.
        layoutWidth = Math.max(maxX - minX, 1.0);
        layoutHeight = Math.max(maxY - minY, 1.0);
        // the views keep showing the same graph points
        for (LayoutWindow w : windows) {
            double s = LayoutWindow.getZoom(w);
            w.updateSize();
            w.scrollElement.setPosition(w.xOffset - (originX - oldX) * s,
                    w.yOffset + (originY + layoutHeight - oldTop) * s, null);
        }
    }

    static boolean isShown(Edge e) {
        // An edge is shown only when it and both of its end nodes are visible.
        return e.isVisible() && e.getTail().isVisible() && e.getHead().isVisible();
    }

    // ---- algorithms ----

    public void setHSpacing(double spacing) {
        hSpacing = spacing;
    }

    public void setVSpacing(double spacing) {
        vSpacing = spacing;
    }

    public double getHSpacing() {
        return hSpacing;
    }

    public double getVSpacing() {
        return vSpacing;
    }

    /**
     * Runs <var>algorithm</var> on the graph and redraws it.
     *
     * @return null, or the error text of the algorithm.
     */
    public String applyAlgorithm(GraphAlgorithm algorithm) {
        // The layout passes itself as the GraphUpdate. Bounds are recomputed and views repainted
        // even when an error text comes back.
        String error = algorithm.compute(graph, this);
        changed(false);
        return error;
    }

    // ---- selection ----

    public boolean isSelected(Node node) {
        return selectedNodes.contains(node);
    }

    public void setNodeSelected(Node node, boolean selected) {
        // Acts only when the set really changes, so repeating a call fires nothing. Removing the
        // last-picked node clears selectedNode; removing another node leaves it.
        if (selected ? selectedNodes.add(node) : selectedNodes.remove(node)) {
            if (selected)
                selectedNode = node;
            else if (selectedNode == node)
                selectedNode = null;
            fireSelectionsChanged(true);
            paintLayout(null, null);
        }
    }

    /** Makes <var>node</var> the only selected object. */
    public void setSelectedNode(Node node) {
        // Also ends label editing and clears the edges. Unlike setNodeSelected, it fires even when
        // the node already was the only one selected.
        selectedNodes.clear();
        selectedEdges.clear();
        selectedEdge = null;
        selectedLabel = null;
        selectedNodes.add(node);
        selectedNode = node;
        fireSelectionsChanged(true);
        paintLayout(null, null);
    }

    public void setEdgeSelected(Edge edge, boolean selected) {
        if (selected ? selectedEdges.add(edge) : selectedEdges.remove(edge)) {
            if (selected)
                selectedEdge = edge;
            else if (selectedEdge == edge)
                selectedEdge = null;
            fireSelectionsChanged(true);
            paintLayout(null, null);
        }
    }

    /** The node selected last, or null. */
    public Node getSelectedNode() {
        return selectedNode;
    }

    /** The edge selected last, or null. */
    public Edge getSelectedEdge() {
        return selectedEdge;
    }

    /** The node selected last, else the edge selected last, or null. */
    public Object getSelectedObject() {
        return selectedNode != null ? (Object) selectedNode : selectedEdge;
    }

    public Node[] getSelectedNodes() {
        // The array keeps selection order, since the set keeps insertion order.
        return selectedNodes.toArray(new Node[selectedNodes.size()]);
    }

    Edge[] getSelectedEdges() {
        return selectedEdges.toArray(new Edge[selectedEdges.size()]);
    }

    public void selectAll() {
        // Only visible nodes are selected, and no edges. selectedNode stays unless none was
        // picked, in which case it becomes the first visible node.
        for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n))
            if (n.isVisible()) {
                selectedNodes.add(n);
                if (selectedNode == null)
                    selectedNode = n;
            }
        fireSelectionsChanged(true);
        paintLayout(null, null);
    }

    public void unselectAll() {
        // Observers are told only when something was selected, but the views are always repainted.
        boolean had = !selectedNodes.isEmpty() || !selectedEdges.isEmpty() || selectedLabel != null;
        selectedNodes.clear();
        selectedEdges.clear();
        selectedNode = null;
        selectedEdge = null;
        selectedLabel = null;
        if (had)
            fireSelectionsChanged(true);
        paintLayout(null, null);
    }

    /** Adds to the selection the parents (1), children (2) or both (3) of the selected nodes, once or all the way. */
    public void selectAttached(int which, boolean transitive) {
        // Bit 2 follows edges from tail to head (children) and bit 1 from head to tail (parents).
        // Edges that are not shown are skipped.
        boolean grew;
        do {
            grew = false;
            // The snapshot makes one pass go one step. With a->b->c, a selected and which 2, the
            // first pass adds b; c is added only by a second pass. A second pass runs only when
            // transitive, and the loop stops after a pass that adds nothing.
            Set<Node> known = new LinkedHashSet<Node>(selectedNodes);
            for (Iterator it = graph.getEdges(); it.hasNext();) {
                Edge e = (Edge) it.next();
                if (!isShown(e))
                    continue;
                Node tail = e.getTail(), head = e.getHead();
                // the ends known now: a pass adds one step
                if ((which & 2) != 0 && known.contains(tail) && !selectedNodes.contains(head))
                    grew |= selectedNodes.add(head);
                if ((which & 1) != 0 && known.contains(head) && !selectedNodes.contains(tail))
                    grew |= selectedNodes.add(tail);
            }
        } while (grew && transitive);
        // Observers are told even when no node was added.
        fireSelectionsChanged(true);
        paintLayout(null, null);
    }

    public void selectAttached(int which) {
        selectAttached(which, false);
    }

    /** Deletes the selected nodes and edges that may be deleted. */
    public void deleteSelected() {
        // Iterates over array copies because removeEdge and removeNode shrink the selected sets.
        // Nodes the graph no longer holds are skipped, and elements without the DELETE permission
        // stay, still selected.
        for (Edge e : getSelectedEdges())
            if (e.areAllowed(Edge.DELETE))
                removeEdge(e);
        for (Node n : getSelectedNodes())
            if (n.areAllowed(Node.DELETE) && graph.hasNode(n))
                removeNode(n);
    }

    void fireSelectionsChanged(boolean sufficient) {
        // Iterates a copy, so an observer may add or remove observers while it is being told.
        for (LayoutSelectionObserver o : new ArrayList<LayoutSelectionObserver>(selectionObservers))
            o.selectionsChanged(sufficient);
    }

    // ---- observers ----

    public void addSelectionObserver(LayoutSelectionObserver o) {
        selectionObservers.add(o);
    }

    public void addDoubleClickObserver(LayoutDoubleClickObserver o) {
        doubleClickObservers.add(o);
    }

    public void addPositionListener(LayoutPositionListener l) {
        positionListeners.add(l);
    }

    public void setPopupObserver(PopupObserver o) {
        popupObserver = o;
    }

    /** Sets the actions of the mouse buttons 1 to 3 (index) alone, with shift and with control (index + 3, + 6). */
    public void setButtonActions(int[] actions) {
        // The array is copied, so later changes to the caller's array have no effect. Indices past
        // a shorter array act as 0.
        buttonActions = actions.clone();
    }

    // ---- views ----

    /** Shows the layout in <var>view</var> and lets the user work on it there. */
    public void addView(LayoutView view) {
        // The component gets the shared listeners, and is made focusable so the key listener and
        // the copy and paste keys can reach it.
        views.add(view);
        view.setLayout(this);
        final LayoutWindow lw = window(view.getDrawingComponent());
        Component c = lw.component;
        c.addMouseListener(mouseHandler);
        c.addMouseMotionListener(motionListener);
        c.addKeyListener(keyListener);
        c.setFocusable(true);
        if (c instanceof JComponent) {
            JComponent jc = (JComponent) c;
            // In a headless environment the toolkit cannot give the menu shortcut mask, so control
            // is used instead.
            int mask = java.awt.GraphicsEnvironment.isHeadless() ? InputEvent.CTRL_DOWN_MASK
                    : Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
            jc.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, mask), "flglCopy");
            jc.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, mask), "flglPaste");
            // Copy and paste are bound to the menu shortcut plus C or V, both going through the
            // one clipboard.
            jc.getActionMap().put("flglCopy", new ClipboardAction(this, true));
            jc.getActionMap().put("flglPaste", new ClipboardAction(this, false));
        }
        LayoutWindow.prepareWindow(lw);
        // A new view opens centred on the middle of the graph's bounds.
        setFractionalViewOffsets(originX + layoutWidth / 2, originY + layoutHeight / 2, 0.5, 0.5, c);
    }

    public void removeView(LayoutView view) {
        // Detaches the listeners and forgets the window with its scroll, zoom and angle. The key
        // bindings and focusability stay on the component.
        views.remove(view);
        LayoutWindow lw = findWindow(this, view.getDrawingComponent());
        if (lw == null)
            return;
        Component c = lw.component;
        c.removeMouseListener(mouseHandler);
        c.removeMouseMotionListener(motionListener);
        c.removeKeyListener(keyListener);
        windows.remove(lw);
    }

    /** Lets go of all views and of the graph. */
    public void clean() {
        // Iterates a copy, since removeView changes the list. Observers are cleared before
        // setGraph, so none of them hears about the final empty graph.
        for (LayoutView v : new ArrayList<LayoutView>(views))
            removeView(v);
        windows.clear();
        selectionObservers.clear();
        doubleClickObservers.clear();
        positionListeners.clear();
        popupObserver = null;
        extraNodes.clear();
        setGraph(new Graph());
    }

    public void addScrollControl(ScrollControl control, LayoutView view) {
        // window() makes the window of the view's component when it has none, so controls can be
        // added before or after addView.
        window(view.getDrawingComponent()).scrollElement.addScrollControl(control);
    }

    public void addScaleControl(ScaleControl control, LayoutView view) {
        window(view.getDrawingComponent()).scaleElement.addScaleControl(control);
    }

    public void addAngleControl(AngleControl control, LayoutView view) {
        window(view.getDrawingComponent()).angleElement.addAngleControl(control);
    }

    /** Whether the axes through the graph's origin are drawn in <var>view</var> (null: all views). */
    public void setShowAxes(Component view, boolean show) {
        for (LayoutWindow w : windows)
            if (view == null || w.component == view)
                w.showAxes = show;
        paintLayout(view, null);
    }

    /** The window of <var>comp</var>, made when missing. */
    private LayoutWindow window(Component comp) {
        // Only this method adds windows, and a new window gets its transform at once.
        LayoutWindow lw = findWindow(this, comp);
        if (lw == null) {
            lw = new LayoutWindow(this, comp);
            windows.add(lw);
            lw.updateTransform();
        }
        return lw;
    }

    /** The window of <var>comp</var> (null: the first one), or null. */
    static LayoutWindow findWindow(Layout layout, Component comp) {
        // With null, the first window in registration order is returned.
        for (LayoutWindow w : layout.windows)
            if (comp == null || w.component == comp)
                return w;
        return null;
    }

    /** Sets the scale of all views from the user interface font. */
    public void setGlobalScale() {
        Font f = UIManager.getFont("Label.font");
        // The interface font size divided by 12, so an 18-point label font gives 1.5; without that
        // font the scale is 1.
        globalScale = f == null ? 1.0 : f.getSize2D() / 12.0;
        for (LayoutWindow w : windows)
            w.updateTransform();
        paintLayout(null, null);
    }

    /** Pixels per graph unit in <var>view</var> (null: the first view). */
    public double getScale(Component view) {
        LayoutWindow lw = findWindow(this, view);
        return lw == null ? globalScale : LayoutWindow.getZoom(lw);
    }

    /** The graph point at the fractions (fx, fy) of the width and height of <var>view</var>. */
    public DPoint fromFractionalPosition(double fx, double fy, Component view) {
        LayoutWindow lw = findWindow(this, view);
        // Without a view, the point is taken from the bounds: fy 0 is the top (originY +
        // layoutHeight) and fy 1 the bottom, so (0.5, 0.5) is the centre of the bounds.
        if (lw == null)
            return new DPoint(originX + layoutWidth * fx, originY + layoutHeight * (1 - fy));
        return fromScreenPosition(fx * lw.component.getWidth(), fy * lw.component.getHeight(), lw.component);
    }

    /** The graph point at the pixel (x, y) of <var>view</var>. */
    public DPoint fromScreenPosition(double x, double y, Component view) {
        LayoutWindow lw = findWindow(this, view);
        // With no window, the pixel comes back unchanged as a graph point.
        if (lw == null)
            return new DPoint(x, y);
        // mouseDepth supplies the z that the pixel lacks before the inverse transform.
        DPoint3 p = new DPoint3(x, y, mouseDepth);
        p.transform(LayoutWindow.getTransform(lw));
        return new DPoint(p.x, p.y);
    }

    /** Scrolls <var>view</var> (null: all views) so that the graph point (x, y) is at the fractions (fx, fy) of it. */
    public void setFractionalViewOffsets(double x, double y, double fx, double fy, Component view) {
        // Example: a point 100 units right of originX, at zoom 2, in a 400-pixel-wide view with fx
        // 0.5, gives xOffset = 200 + MARGIN - 200 = MARGIN. The y term counts down from the top of
        // the bounds.
        for (LayoutWindow lw : windows) {
            if (view != null && lw.component != view)
                continue;
            double s = LayoutWindow.getZoom(lw);
            double xOffset = (x - originX) * s + LayoutWindow.MARGIN - fx * lw.component.getWidth();
            double yOffset = (originY + layoutHeight - y) * s + LayoutWindow.MARGIN - fy * lw.component.getHeight();
            lw.scrollElement.setPosition(xOffset, yOffset, null);
        }
    }

    /** Redraws <var>view</var> (null: all views) when <var>g</var> is null, else draws it into <var>g</var>. */
    public void paintLayout(Component view, Graphics2D g) {
        // With g set, the layout is drawn at once as on screen, not as on paper. With g null, the
        // matching components are only asked to repaint.
        if (g != null) {
            paintLayout(view, g, false);
            return;
        }
        for (LayoutWindow w : windows)
            if (view == null || w.component == view)
                w.component.repaint();
    }

    /** Draws the layout as seen in <var>view</var> into <var>g</var>. */
    public void paintLayout(Component view, Graphics2D g, boolean printing) {
        // A window is made if the view has none, and one without a canvas is prepared before
        // drawing. view is read for its size, so it must be a component.
        LayoutWindow lw = window(view);
        if (LayoutWindow.getCanvas(lw) == null)
            LayoutWindow.prepareWindow(lw);
        // The transform and size are refreshed on every paint, so zoom or resize changes show
        // without a separate call.
        lw.updateTransform();
        int w = view.getWidth(), h = view.getHeight();
        lw.updateSize();
        // When printing, no background is filled, no selection marks are drawn and the overlays
        // below are left out.
        if (!printing) {
            g.setColor(view.getBackground());
            g.fillRect(0, 0, w, h);
        }
        Matrix44 m = LayoutWindow.getScreenTransform(lw);
        if (lw.showAxes)
            drawAxes(g, m, w, h);
        drawGraph(view, g, m, !printing);
        if (printing)
            return;
        // The area rectangle's corners are already pixels, so it is drawn without the transform.
        if (dragMode == 1 && areaAnchor != null && areaCorner != null) {
            g.setColor(Color.gray);
            g.draw(rect(areaAnchor.x, areaAnchor.y, areaCorner.x, areaCorner.y));
        }
        // Only the tail is transformed, since pendingEnd is already a pixel. The line runs
        // straight from the tail to the mouse, not through the bends.
        if (dragMode == 2 && pendingElement != null && pendingEnd != null) {
            DPoint3 from = pendingElement.getTail().getPosition3();
            from.transform(m);
            g.setColor(Color.gray);
            g.draw(new Line2D.Double(from.x, from.y, pendingEnd.x, pendingEnd.y));
        }
        // The label being edited is outlined 2 pixels outside the node's scaled box.
        if (selectedLabel != null && selectedLabel.isVisible()) {
            DPoint3 p = selectedLabel.getPosition3();
            p.transform(m);
            double hw = selectedLabel.getWidth() * m.scalex / 2 + 2, hh = selectedLabel.getHeight() * m.scaley / 2 + 2;
            g.setColor(Color.red);
            g.draw(new Rectangle2D.Double(p.x - hw, p.y - hh, 2 * hw, 2 * hh));
        }
    }

    private static Rectangle2D rect(double x1, double y1, double x2, double y2) {
        // Orders the corners so the size is never negative: (50, 40) to (10, 20) gives x 10, y 20,
        // width 40, height 20.
        return new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    private static void drawAxes(Graphics2D g, Matrix44 m, int w, int h) {
        // The axes cross at graph point (0, 0), not at the origin of the bounds.
        DPoint3 o = new DPoint3(0, 0, 0);
        o.transform(m);
        g.setColor(Color.lightGray);
        g.draw(new Line2D.Double(0, o.y, w, o.y));
        g.draw(new Line2D.Double(o.x, 0, o.x, h));
    }

    /** Draws the visible edges, then the visible nodes, marking the selection when <var>marks</var>. */
    private void drawGraph(Component comp, Graphics2D g, Matrix44 m, boolean marks) {
        // The stroke is restored after each element, so the 3-pixel selection stroke, or a stroke
        // set by a node or edge, does not carry over.
        Stroke stroke = g.getStroke();
        for (Iterator it = graph.getEdges(); it.hasNext();) {
            Edge e = (Edge) it.next();
            if (!isShown(e))
                continue;
            boolean sel = marks && selectedEdges.contains(e);
            if (sel)
                g.setStroke(new BasicStroke(3f));
            e.draw(comp, g, m, graph.isDirected());
            g.setStroke(stroke);
        }
        for (NodeIterator it = new NodeIterator(this); it.hasNext();) {
            Node n = it.next();
            if (!n.isVisible())
                continue;
            n.draw(comp, g, m, 2);
            g.setStroke(stroke);
            if (marks && selectedNodes.contains(n)) {
                DPoint3 p = n.getPosition3();
                p.transform(m);
                // Four 4-pixel squares mark the corners of the node's scaled box.
                double hw = n.getWidth() * m.scalex / 2, hh = n.getHeight() * m.scaley / 2;
                g.setColor(Color.blue);
                int k = 4;
                double[] xs = { p.x - hw, p.x + hw }, ys = { p.y - hh, p.y + hh };
                for (double x : xs)
                    for (double y : ys)
                        g.fill(new Rectangle2D.Double(x - k / 2.0, y - k / 2.0, k, k));
            }
        }
    }

    // ---- picking and dragging (called by the mouse handlers) ----

    /** The action bits of the pressed button and modifiers. */
    static int updateModifiers(Layout layout, int modifiers, LayoutWindow lw) {
        // Button 3 beats button 2, and shift beats control. Control with button 3 gives index 8;
        // shift and control with button 1 gives index 3.
        int button = (modifiers & InputEvent.BUTTON3_MASK) != 0 ? 2 : (modifiers & InputEvent.BUTTON2_MASK) != 0 ? 1 : 0;
        int row = (modifiers & InputEvent.SHIFT_MASK) != 0 ? 1 : (modifiers & InputEvent.CTRL_MASK) != 0 ? 2 : 0;
        int i = row * 3 + button;
        // An index past the end of the array yields no action.
        return i < layout.buttonActions.length ? layout.buttonActions[i] : 0;
    }

    /** The visible node at the pixel (x, y) of <var>lw</var>, the topmost first, or null. */
    Node nodeAt(int x, int y, LayoutWindow lw) {
        Matrix44 m = LayoutWindow.getScreenTransform(lw);
        Node found = null;
        for (NodeIterator it = new NodeIterator(this); it.hasNext();) {
            Node n = it.next();
            if (!n.isVisible())
                continue;
            DPoint3 p = n.getPosition3();
            p.transform(m);
            // Each half-size is at least 2 pixels, so tiny or far-zoomed nodes can still be hit.
            // The last match wins, which is the node drawn last and so on top.
            double hw = Math.max(n.getWidth() * m.scalex / 2, 2), hh = Math.max(n.getHeight() * m.scaley / 2, 2);
            if (Math.abs(x - p.x) <= hw && Math.abs(y - p.y) <= hh)
                found = n;
        }
        return found;
    }

    /** The visible edge near the pixel (x, y) of <var>lw</var>, or null. */
    Edge edgeAt(int x, int y, LayoutWindow lw) {
        Matrix44 m = LayoutWindow.getScreenTransform(lw);
        // A component that is not displayable has no Graphics, and distanceTo then receives null.
        Graphics2D g = lw.component.getGraphics() instanceof Graphics2D ? (Graphics2D) lw.component.getGraphics() : null;
        Edge best = null;
        // Only edges within PICK_DISTANCE pixels count. Because the test is <=, a later edge at
        // the same distance replaces an earlier one.
        double bestDistance = PICK_DISTANCE;
        for (Iterator it = graph.getEdges(); it.hasNext();) {
            Edge e = (Edge) it.next();
            if (!isShown(e))
                continue;
            double d = e.distanceTo(x, y, m, g);
            if (d <= bestDistance) {
                bestDistance = d;
                best = e;
            }
        }
        return best;
    }

    /** The visible node whose label (below it) is at the pixel (x, y) of <var>lw</var>, or null. */
    Node labelAt(int x, int y, LayoutWindow lw) {
        Matrix44 m = LayoutWindow.getScreenTransform(lw);
        for (NodeIterator it = new NodeIterator(this); it.hasNext();) {
            Node n = it.next();
            String text = n.getLabel();
            // Only visible nodes whose non-empty label sits below them and may be edited are
            // tested.
            if (!n.isVisible() || n.getLabelPosition() != Node.BELOW || text.length() == 0
                    || !n.areAllowed(Node.EDIT_LABEL))
                continue;
            DPoint3 p = n.getPosition3();
            p.transform(m);
            double size = m.scaledFont(n.getFont()).getSize2D();
            int lines = text.split("\n", -1).length;
            double top = p.y + n.getHeight() * m.scaley / 2;
            // The box is centred on the node. It is as wide as the node or as 0.6 times the font
            // size per character, whichever is more, so 10 characters at 12 points give 72 pixels.
            // It is lines x size x 1.3 + 2 pixels tall from the node's lower edge. The first match
            // is returned.
            double hw = Math.max(n.getWidth() * m.scalex, text.length() * size * 0.6) / 2;
            if (Math.abs(x - p.x) <= hw && y >= top && y <= top + lines * size * 1.3 + 2)
                return n;
        }
        return null;
    }

    /** Picks the node at (x, y) for dragging without changing the selection. */
    boolean pickAt(int x, int y, LayoutWindow lw) {
        // selectedNode is set, but the node is not added to selectedNodes. dragSelected also moves
        // selectedNode, so the node can be dragged alone.
        Node n = nodeAt(x, y, lw);
        if (n == null)
            return false;
        selectedNode = n;
        dragStartX = x;
        dragStartY = y;
        return true;
    }

    /** Selects at (x, y) as the action bits say; on empty ground an area selection starts. */
    void selectAt(int x, int y, int actions, LayoutWindow lw) {
        dragStartX = x;
        dragStartY = y;
        dragMoved = false;
        // The search order is node, then edge, then label: an edge is sought only where no node is
        // hit, and a label only where neither is.
        Node n = (actions & (SELECT_NODE | TOGGLE_NODE)) != 0 ? nodeAt(x, y, lw) : null;
        Edge e = n == null && (actions & (SELECT_EDGE | TOGGLE_EDGE)) != 0 ? edgeAt(x, y, lw) : null;
        boolean toggle = (actions & (TOGGLE_NODE | TOGGLE_EDGE | TOGGLE_LABEL)) != 0;
        // Toggling an already selected node or edge only unselects it and starts no drag.
        if (n != null && toggle && selectedNodes.contains(n)) {
            setNodeSelected(n, false);
            dragMode = 0;
            return;
        }
        if (e != null && toggle && selectedEdges.contains(e)) {
            setEdgeSelected(e, false);
            dragMode = 0;
            return;
        }
        Node label = n == null && e == null && (actions & (SELECT_LABEL | TOGGLE_LABEL)) != 0 ? labelAt(x, y, lw) : null;
        // A press on an already selected node keeps the selection, so the whole group can be
        // dragged. With the default button 1 actions, a press on an unselected node clears the
        // selection and selects that node. When REPLACE is set, a press on empty ground clears
        // everything even with KEEP.
        boolean keep = (actions & KEEP) != 0 || (n != null && selectedNodes.contains(n));
        if (!keep || (n == null && e == null && (actions & REPLACE) != 0)) {
            selectedNodes.clear();
            selectedEdges.clear();
            selectedNode = null;
            selectedEdge = null;
        }
        // A label hit starts label editing, and any other press ends it.
        selectedLabel = label;
        if (n != null) {
            selectedNodes.add(n);
            selectedNode = n;
            // The positions are saved here for the drag; this branch leaves dragMode unchanged.
            beginDrag();
        } else if (label != null) {
            beginDrag();
        } else if (e != null) {
            selectedEdges.add(e);
            selectedEdge = e;
            dragMode = 0;
        } else {
            // A press on empty ground starts an area selection.
            dragMode = 1;
            if (!startAreaSelection(x, y, lw))
                dragMode = 0;
        }
        // Every press that is not a toggle-off fires, reports the mouse position and repaints.
        fireSelectionsChanged(true);
        firePosition(lw, x, y);
        paintLayout(null, null);
    }

    /** Remembers the positions of the selected nodes before a drag. */
    void beginDrag() {
        // Every node that dragSelected will move saves its position, since each drag step is
        // measured from the press, not from the last step.
        for (NodeIterator it = new NodeIterator(this); it.hasNext();) {
            Node n = it.next();
            if (selectedNodes.contains(n) || n == selectedNode || n == selectedLabel)
                n.saveState();
        }
        dragMoved = false;
        dragIndex = -1;
    }

    /** Moves the dragged nodes with the mouse. */
    void dragSelected(int x, int y, LayoutWindow lw) {
        // An event at the press pixel before any motion is ignored, so a plain click moves nothing
        // and keeps the cursor.
        if (x == dragStartX && y == dragStartY && !dragMoved)
            return;
        Matrix44 toGraph = LayoutWindow.getTransform(lw);
        Matrix44 toScreen = LayoutWindow.getScreenTransform(lw);
        for (NodeIterator it = new NodeIterator(this); it.hasNext();) {
            Node n = it.next();
            // Nodes without the MOVE permission stay where they are. The offset is always taken
            // from dragStartX and dragStartY, which stay fixed during the drag.
            if ((selectedNodes.contains(n) || n == selectedNode || n == selectedLabel) && n.areAllowed(Node.MOVE))
                n.slide(toGraph, toScreen, x - dragStartX, y - dragStartY);
        }
        // The cursor is swapped once per drag; cursorComponent and savedCursor keep what is needed
        // to restore it.
        if (!dragMoved && cursorComponent == null) {
            cursorComponent = lw.component;
            savedCursor = cursorComponent.getCursor();
            cursorComponent.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        }
        dragMoved = true;
        // Only this view repaints; the bounds are left for endDrag to recompute.
        paintLayout(lw.component, null);
    }

    /** Ends a drag; the bounds are recomputed, and the observers told when <var>notify</var>. */
    static void endDrag(Layout layout, boolean notify) {
        // The flag passed to the observers is true only when nodes moved or an area selection ran.
        layout.updateBounds();
        if (notify)
            layout.fireSelectionsChanged(layout.dragMoved || layout.dragMode == 1);
        layout.paintLayout(null, null);
    }

    boolean startAreaSelection(int x, int y, LayoutWindow lw) {
        // Always succeeds, with both corners starting at the press pixel.
        areaAnchor = new DPoint3(x, y, 0);
        areaCorner = new DPoint3(x, y, 0);
        return true;
    }

    /** Selects the visible nodes inside the rectangle from the anchor to (x, y). */
    void dragAreaSelection(int x, int y, LayoutWindow lw) {
        if (areaAnchor == null)
            return;
        areaCorner = new DPoint3(x, y, 0);
        // Nodes outside the rectangle leave the selection, including nodes selected before the
        // drag. Observers are not told here, only at endDrag.
        Rectangle2D r = rect(areaAnchor.x, areaAnchor.y, x, y);
        Matrix44 m = LayoutWindow.getScreenTransform(lw);
        for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
            if (!n.isVisible())
                continue;
            DPoint3 p = n.getPosition3();
            p.transform(m);
            if (r.contains(p.x, p.y)) {
                if (selectedNodes.add(n))
                    selectedNode = n;
            } else if (selectedNodes.remove(n) && selectedNode == n)
                selectedNode = null;
        }
        paintLayout(lw.component, null);
    }

    /** Starts inserting: on a node an edge from it, on empty ground a new node. */
    boolean startPending(int x, int y, LayoutWindow lw) {
        Node n = nodeAt(x, y, lw);
        // On empty ground a node is added at once, and false says that no edge is pending.
        if (n == null) {
            Node node = factory.newNode();
            DPoint p = fromScreenPosition(x, y, lw.component);
            node.setPosition(p.x, p.y);
            addNode(node);
            return false;
        }
        // The self-edge on the pressed node only holds the tail and the bends; it is not added to
        // the graph here.
        pendingElement = factory.newEdge(n, n, null);
        pendingEnd = new DPoint3(x, y, 0);
        return true;
    }

    /** Adds a bend at (x, y) to the edge being inserted. */
    void addPendingPoint(int x, int y, LayoutWindow lw) {
        // The bends array is copied one longer, and the new bend is stored in graph coordinates
        // with z 0.
        DPoint3[] old = pendingElement.getBends();
        DPoint3[] bends = new DPoint3[old.length + 1];
        System.arraycopy(old, 0, bends, 0, old.length);
        DPoint p = fromScreenPosition(x, y, lw.component);
        bends[old.length] = new DPoint3(p.x, p.y, 0);
        pendingElement.setBends(bends);
    }

    /** Ends the edge being inserted at the node at (x, y), if there is one. */
    boolean finishPending(int x, int y, LayoutWindow lw) {
        Node head = nodeAt(x, y, lw);
        // A release away from a node keeps the pending edge, so more bends can follow.
        if (head == null)
            return false;
        Edge e = factory.newEdge(pendingElement.getTail(), head, pendingElement.getBends());
        pendingElement = null;
        pendingEnd = null;
        addEdge(e);
        return true;
    }

    /** Follows the mouse with the edge being inserted. */
    static void moveSelection(Layout layout, int x, int y, LayoutWindow lw, boolean repaint) {
        // Only the pending end moves; with repaint false the redraw is skipped.
        layout.pendingEnd = new DPoint3(x, y, 0);
        if (repaint)
            layout.paintLayout(lw.component, null);
    }

    /** Turns the view with the mouse. */
    void dragAngle(int x, int y, LayoutWindow lw) {
        lw.angleElement.setAdjusting(true);
        // The angles change by 0.01 per pixel, measured from the last event, since the start point
        // moves each time: 30 pixels to the right add 0.3 to theta. The adjusting mark stays until
        // finishAngleDrag.
        lw.angleElement.setAngles(lw.theta + (x - dragStartX) * 0.01, lw.phi + (y - dragStartY) * 0.01, null);
        dragStartX = x;
        dragStartY = y;
    }

    static void finishAngleDrag(Layout layout, LayoutWindow lw) {
        // Clears the adjusting mark set by dragAngle, then redraws the view.
        lw.angleElement.setAdjusting(false);
        layout.paintLayout(lw.component, null);
    }

    /** Shows the popup menu of what is at (x, y). */
    static void showPopupMenu(Layout layout, int x, int y, LayoutWindow lw) {
        // Nothing happens without an observer. A node is preferred to an edge, and the background
        // gets every other press.
        if (layout.popupObserver == null)
            return;
        Node n = layout.nodeAt(x, y, lw);
        Edge e = n == null ? layout.edgeAt(x, y, lw) : null;
        if (n != null)
            layout.popupObserver.flglNodePopup(n, lw.component, x, y);
        else if (e != null)
            layout.popupObserver.flglEdgePopup(e, lw.component, x, y);
        else
            layout.popupObserver.flglBackgroundPopup(lw.component, x, y);
    }

    static void openNode(Layout layout, Node node) {
        // Iterates a copy, so an observer may change the list during the call.
        for (LayoutDoubleClickObserver o : new ArrayList<LayoutDoubleClickObserver>(layout.doubleClickObservers))
            o.nodeDoubleClicked(node);
    }

    /** Starts editing the label of <var>node</var>: typed keys go into it. */
    static void editLabel(Layout layout, Node node) {
        if (!node.areAllowed(Node.EDIT_LABEL))
            return;
        layout.selectedLabel = node;
        // The edit cursor starts after the last character of the label.
        layout.labelCursor = node.getLabel().length();
        refreshLabel(layout, false);
    }

    /** Redraws after a label change; with <var>done</var> the editing ends. */
    static void refreshLabel(Layout layout, boolean done) {
        if (done)
            layout.selectedLabel = null;
        // Bounds are recomputed because the number of label lines moves the lower bound of the
        // graph.
        layout.updateBounds();
        layout.paintLayout(null, null);
    }

    /** Tells the position listeners where the mouse is in the graph. */
    static void setMousePosition(Layout layout, double x, double y, double z, boolean inWindow) {
        // No event is built when no one listens. Each event carries the last-picked node and edge.
        if (layout.positionListeners.isEmpty())
            return;
        LayoutPositionEvent e = new LayoutPositionEvent();
        e.mouseInWindow = inWindow;
        e.mouseX = x;
        e.mouseY = y;
        e.mouseZ = z;
        e.selectedNode = layout.selectedNode;
        e.selectedEdge = layout.selectedEdge;
        for (LayoutPositionListener l : new ArrayList<LayoutPositionListener>(layout.positionListeners))
            l.positionChanged(e);
    }

    private void firePosition(LayoutWindow lw, int x, int y) {
        // The press pixel is turned into graph coordinates at the current mouseDepth.
        DPoint p = fromScreenPosition(x, y, lw.component);
        setMousePosition(this, p.x, p.y, mouseDepth, true);
    }

    /** Copies (or pastes) the selected part of the graph through the clipboard. */
    static class ClipboardAction extends AbstractAction {
        final Layout layout;
        final boolean copy;

        ClipboardAction(Layout layout, boolean copy) {
            this.layout = layout;
            this.copy = copy;
        }

        public void actionPerformed(ActionEvent e) {
            if (copy)
                layout.clipboard.copySelected();
            else
                layout.clipboard.paste();
        }
    }

    // ---- printing ----

    /** the print data of the running print or preview. */
    PrintData printData;

    /**
     * A page format for <var>data</var>: its paper size (the printer's when none
     * is given), in the orientation given; the margins are applied by printPage.
     */
    static PageFormat pageFormat(PrinterJob job, PrintData data, boolean landscape) {
        // Inches become points, so 8.5 by 11 gives 612 by 792. The whole sheet is made imageable
        // because printPage subtracts the margins. A zero or negative size keeps the printer's
        // paper.
        PageFormat pf = job.defaultPage();
        if (data.pageWidth > 0 && data.pageHeight > 0) {
            Paper paper = pf.getPaper();
            paper.setSize(data.pageWidth * 72, data.pageHeight * 72);
            paper.setImageableArea(0, 0, data.pageWidth * 72, data.pageHeight * 72);
            pf.setPaper(paper);
        }
        pf.setOrientation(landscape ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        return pf;
    }

    /**
     * Prints the graph as <var>data</var> says, after the print dialog.
     *
     * @return null, or an error text.
     */
    public String print(PrintData data) {
        PrinterJob job = PrinterJob.getPrinterJob();
        // printData must be set before printing, because printPage reads it. A cancelled dialog
        // returns null, just like a finished job.
        printData = data;
        if (data.title != null)
            job.setJobName(data.title);
        job.setPrintable(new LayoutPrinter(this), pageFormat(job, data, data.landscape));
        try {
            if (job.printDialog())
                job.print();
        } catch (PrinterException e) {
            return e.getMessage();
        }
        return null;
    }

    /**
     * Shows how the graph would print; printing from there prints it.
     *
     * @return null, or an error text.
     */
    public String printPreview(PrintData data) {
        PrinterJob job = PrinterJob.getPrinterJob();
        printData = data;
        Component owner = windows.isEmpty() ? null : windows.get(0).component;
        // The preview's page format is always built in portrait.
        LayoutPreview preview = new LayoutPreview(new LayoutPrinter(this), pageFormat(job, data, false), data,
                owner == null ? null : SwingUtilities.getWindowAncestor(owner));
        // The dialog is application-modal, so this call blocks until it is closed. Only then is
        // printPressed asked, and printing goes through the print dialog again.
        preview.dialog.setVisible(true);
        if (preview.printPressed())
            return print(data);
        return null;
    }

    /** Draws page <var>pageIndex</var> of the graph spread over the pages of the print data. */
    static int printPage(Layout layout, Graphics context, PageFormat format, int pageIndex) {
        PrintData data = layout.printData;
        // Without print data a single page is printed. Pages are numbered row by row: with 3
        // across and 2 down, index 4 is column 1, row 1, and index 6 or more does not exist.
        int across = data == null ? 1 : data.horizontalPages, down = data == null ? 1 : data.verticalPages;
        if (pageIndex >= across * down)
            return Printable.NO_SUCH_PAGE;
        Graphics2D g = (Graphics2D) context;
        double x0 = format.getImageableX(), y0 = format.getImageableY();
        double w = format.getImageableWidth(), h = format.getImageableHeight();
        // The margins, in inches, are taken off the imageable area, which is in points.
        if (data != null) {
            x0 += data.leftMargin * 72;
            y0 += data.topMargin * 72;
            w -= (data.leftMargin + data.rightMargin) * 72;
            h -= (data.topMargin + data.bottomMargin) * 72;
        }
        layout.updateBounds();
        double pad = LayoutWindow.MARGIN;
        // One scale fits the bounds over all pages together, less the padding on each side, so 2
        // pages across give 2w of width. Example: a 400 by 100 graph with 800 and 600 points free
        // gives min(2, 6) = 2.
        double scale = Math.min((w * across - 2 * pad) / layout.layoutWidth, (h * down - 2 * pad) / layout.layoutHeight);
        int col = pageIndex % across, row = pageIndex / across;
        // The negative y scale puts the graph's top at the top of the page. Subtracting col x w
        // and row x h moves each page onto its own tile of the spread graph.
        Matrix44 m = Matrix44.scaleTranslate(scale, -scale, scale, x0 + pad - col * w - layout.originX * scale,
                y0 + pad - row * h + (layout.originY + layout.layoutHeight) * scale, 0);
        // The clip goes on a copy of the graphics, so the caller's context stays unclipped; the
        // copy is disposed after drawing.
        Graphics2D page = (Graphics2D) g.create();
        page.clip(new Rectangle2D.Double(x0, y0, w, h));
        Component comp = layout.windows.isEmpty() ? null : layout.windows.get(0).component;
        // No selection marks are printed. The first view's component, or null when there is no
        // view, is passed to the draw calls.
        layout.drawGraph(comp, page, m, false);
        page.dispose();
        return Printable.PAGE_EXISTS;
    }

    /** The print preview of a layout, in a modal dialog. */
    static class LayoutPreview extends PrintPreviewPanel {
        final JDialog dialog;

        LayoutPreview(Printable printable, PageFormat format, PrintData data, java.awt.Window owner) {
            super(printable, format, data);
            pagesAcross = data.getHorizontalPages();
            pagesDown = data.getVerticalPages();
            // The dialog is application-modal, so printPreview waits in setVisible until close
            // disposes it.
            dialog = new JDialog(owner, data.title, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
            dialog.getContentPane().add(this);
            updateLayout(true);
            dialog.pack();
            dialog.setLocationRelativeTo(owner);
        }

        @Override
        public void close() {
            dialog.dispose();
        }
    }
}
