/*
 * Keeps a whole debugger tree to one node class: createNode makes each new child a RootTreeNode
 * whose parent is this node, so children built through the TreeItem factory share this type.
 * getUserValue and getCurrentNode give package code the user object and a copy of the subtree.
 */
package unnamed;

/**
 * A node of the debugger's Swing trees: a TreeItem whose children are RootTreeNodes as well. Its
 * user object is the value or thread the row shows.
 */
public class RootTreeNode extends TreeItem {
    public RootTreeNode(Object userObject, TreeItem parent, boolean allowsChildren, boolean selectable) {
        super(userObject, parent, allowsChildren, selectable);
    }

    @Override
    public TreeItem createNode(Object userObject, boolean allowsChildren, boolean selectable) {
        return new RootTreeNode(userObject, this, allowsChildren, selectable);
    }

    Object getUserValue() {
        return getUserObject();
    }

    /** A detached copy of this node and all below it, as the tree shows them now. */
    TreeItem getCurrentNode() {
        return copy();
    }
}
