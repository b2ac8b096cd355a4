/*
 * Bundles the listener, tree, path, node, scope and component tied to one tree node. The
 * constructor sets each field once, and the fields are read only through static accessors that
 * take the context as an argument.
 */
package unnamed;

import java.awt.Component;

import javax.swing.tree.TreePath;

import solsavo.viewer.jgrdi.Scope;

/**
 * Holds the objects related to a node of a tree.
 */
class TreeNodeContext {

    private DebugViewListener handle;
    private ScopeTree tree;
    private TreePath treePath;
    private ValueNode node;
    private Scope scope;
    private Component component;

    /**
     * No argument is checked, so any of them may be null.
     */
    public TreeNodeContext(DebugViewListener handle,
                           ScopeTree tree,
                           TreePath treePath,
                           ValueNode node,
                           Scope scope,
                           Component component) {
        this.handle = handle;
        this.tree = tree;
        this.treePath = treePath;
        this.node = node;
        this.scope = scope;
        this.component = component;
    }

    /**
     * Each accessor returns the stored reference as given, including null, without copying.
     */
    static TreePath treePathOf(TreeNodeContext context) {
        return context.treePath;
    }

    static ScopeTree treeOf(TreeNodeContext context) {
        return context.tree;
    }

    static ValueNode nodeOf(TreeNodeContext context) {
        return context.node;
    }

    static DebugViewListener handleOf(TreeNodeContext context) {
        return context.handle;
    }

    static Scope scopeOf(TreeNodeContext context) {
        return context.scope;
    }

    static Component componentOf(TreeNodeContext context) {
        return context.component;
    }
}
