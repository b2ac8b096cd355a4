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

    static TreePath _access$100(TreeNodeContext context) {
        return context.treePath;
    }

    static ScopeTree _access$200(TreeNodeContext context) {
        return context.tree;
    }

    static ValueNode _access$300(TreeNodeContext context) {
        return context.node;
    }

    static DebugViewListener _access$400(TreeNodeContext context) {
        return context.handle;
    }

    static Scope _access$500(TreeNodeContext context) {
        return context.scope;
    }

    static Component _access$600(TreeNodeContext context) {
        return context.component;
    }
}
