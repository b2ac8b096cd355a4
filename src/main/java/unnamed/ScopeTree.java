/*
 * Holds a DefaultTreeModel over a RootTreeNode. Expanding a row, refreshing the root or a path,
 * and the slider of a paged array all call the attached handler's setOptionFlags with an
 * EdtDispatchListener bound to this tree. setDataHandler moves the one step listener from the old
 * handler to the new one. While updating is set, expansions ask the handler for nothing.
 * Right-clicks and showContextMenu build the value menu for the selected row with the tree's
 * scope.
 */
package unnamed;

import java.awt.Component;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import solsavo.viewer.jgrdi.Scope;

/**
 * The tree of the debugger's value nodes (a frame's variables, a watch, a value's fields). Each row
 * is a RootTreeNode whose user object is a ValueNode. Expanding a row has the debugger fill in its
 * children; each step of the debugged program has it refresh the rows.
 */
public class ScopeTree extends ToolTipTree {
    /** The debugger that fills and refreshes the rows; null when no session runs. */
    DebugViewListener actionHandler;
    /** Whether a refresh after a step keeps the scope of the current frame. */
    boolean autoExpand;
    /** The scope of the frame the rows were read in. */
    Scope scope;
    RootTreeNode rootNode;
    /** A copy of the rows as they were last shown. */
    TreeItem snapshot;
    DefaultTreeModel model;
    /** Set while the rows are being brought up to date, so that expansions then ask for nothing. */
    boolean updating;
    /**
     * One listener for the tree's whole life, so that it can be removed from the handler it was
     * added to.
     */
    private final ValueListener3 stepListener = new DebugStepListener(this);

    public ScopeTree(boolean rootVisible, boolean forValueSetView, boolean autoExpand) {
        this.autoExpand = autoExpand;
        // The first root has no user object; pathKey skips such nodes.
        rootNode = new RootTreeNode(null, null, true, true);
        model = new DefaultTreeModel(rootNode);
        setModel(model);
        setRootVisible(rootVisible);
        setShowsRootHandles(true);
        // The ExpandVetoException is rethrown unchecked, so the constructor declares none.
        try {
            addTreeWillExpandListener(new TreeExpansionDelegate(this));
        } catch (ExpandVetoException e) {
            throw new IllegalStateException(e);
        }
        addMouseListener(new ContextMenuListener(this));
        // a row whose value has a viewer can be dragged out to open it
        if (forValueSetView) {
            new DragHandler(this, new TreeValueLocator(this));
        }
    }

    /** Joins the tree to a debugger session (or to none, with null). */
    public void setDataHandler(DebugViewListener handler) {
        // Leaving the old handler first keeps the listener on at most one handler; passing the
        // same handler twice removes the listener and adds it back.
        if (actionHandler != null) {
            actionHandler.removeValueListener3(stepListener);
        }
        actionHandler = handler;
        if (actionHandler != null) {
            actionHandler.addValueListener3(stepListener);
        }
    }

    public void setRootNode(RootTreeNode root) {
        rootNode = root;
        // The old snapshot showed the rows of the previous root.
        snapshot = null;
        model.setRoot(root);
    }

    /** Has the debugger read the rows below the root again. */
    public void refreshRoot() {
        // Without a session nothing is read.
        if (actionHandler != null) {
            actionHandler.setOptionFlags(rootNode, new EdtDispatchListener(this), false, false);
        }
    }

    /** Shows the slider of a paged array row. */
    void scrollArray(TreePath path) {
        // Each call installs a new editor and turns on editing for the row.
        setCellEditor(new TreeNodeEditor(this, actionHandler, new EdtDispatchListener(this)));
        setEditable(true);
        startEditingAtPath(path);
    }

    /** Has the debugger read the rows below path again, e.g. after its window moved. */
    void refreshPath(TreePath path) {
        if (actionHandler != null) {
            // Unlike refreshRoot and expansion, this passes true as the third argument.
            actionHandler.setOptionFlags((TreeItem) path.getLastPathComponent(), new EdtDispatchListener(this), true, false);
        }
    }

    final void handleWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        TreeItem node = (TreeItem) event.getPath().getLastPathComponent();
        // The node is marked selectable before its children are asked for; collapsing marks it
        // unselectable again.
        node.setSelectable(true);
        // While updating is set no read is asked for, so rows being brought up to date do not call
        // the handler again.
        if (!updating && actionHandler != null) {
            actionHandler.setOptionFlags(node, new EdtDispatchListener(this), false, false);
        }
    }

    final void handleWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
        ((TreeItem) event.getPath().getLastPathComponent()).setSelectable(false);
    }

    /** Selects the row at x, y and shows the value menu there. */
    final void showPopupAt(int x, int y) {
        TreePath path = getPathForLocation(x, y);
        // Off any row the selection stays as it was, and the menu is built for that row.
        if (path != null) {
            setSelectionPath(path);
        }
        showContextMenu(this, actionHandler, this, x, y);
    }

    /** Shows the value menu of the selected row of tree (of no row, without a tree) at x, y of origin. */
    static void showContextMenu(ScopeTree tree, DebugViewListener handler, Component origin, int x, int y) {
        // Without a tree, the path, node and scope are all null.
        TreePath path = tree == null ? null : tree.getSelectionPath();
        ValueNode node = path == null ? null : (ValueNode) ((TreeItem) path.getLastPathComponent()).getUserObject();
        ObjectPopupMenu menu = ValueMenuBuilder.buildMenu(handler, tree, path, node, false,
                tree == null ? null : tree.scope, origin);
        menu.show(origin, x, y);
    }

    /** The name of the value a path leads to, each node's name qualified by the one above it. */
    static String pathKey(TreePath path) {
        String key = null;
        ValueNode parent = null;
        // Walks down from the root, giving each node the key so far and its parent; for a path
        // root, a, b, a gives keyA, then b.formatWith(keyA, a) gives the result.
        for (int i = 0; i < path.getPathCount(); i++) {
            ValueNode node = (ValueNode) ((TreeItem) path.getPathComponent(i)).getUserObject();
            if (node == null) {
                continue;
            }
            String name = node.formatWith(key, parent);
            // A null name keeps the key so far, but the node still becomes the parent of the next
            // one; if no node yields a name, the result is null.
            if (name != null) {
                key = name;
            }
            parent = node;
        }
        return key;
    }
}
