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
}
