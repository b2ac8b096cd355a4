/*
 * Maps a point in the scope tree to a ViewerVariable for the value shown there, or null when no
 * row is there, the row has no value, or the value lacks the VALUE_VIEW kind.
 */
package unnamed;

import java.awt.Point;

import javax.swing.tree.TreePath;

class TreeValueLocator implements PointResolver {
    final ScopeTree tree;
    TreeValueLocator(ScopeTree tree) {
        this.tree=tree;
    }

    public ViewerVariable resolve(Point point) {
        TreePath path = tree.getPathForLocation(point.x, point.y);
        if (path == null) return null;
        RootTreeNode node = (RootTreeNode) path.getLastPathComponent();
        ValueNode value = (ValueNode) node.getUserValue();
        if (value == null) return null;
        if (!value.getKinds().contains(FilterType.VALUE_VIEW)) return null;
        String name = null;
        // Only NAMED values get a name, built from the tree path; others pass null.
        if (value.getKinds().contains(FilterType.NAMED)) {
            name = ScopeTree.pathKey(path);
        }
        return new ViewerVariable (tree.actionHandler, value, name, tree.scope);
    }

}
