/*
 * Graph edit callbacks that report node changes to a DefaultTreeModel and adjust expansion in a
 * JTree. They can record each touched node in a map keyed by its user object, and can limit change
 * notices to user objects found in a filter collection. connect sends a single-child removal
 * event, and disconnect sends a single-child insertion event and may expand the parent and the
 * child. replace and remove send node-changed events.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeNodeEventHandler implements GraphEditListener {
    /**
     * Static arrays shared by every instance and call; each call fills them just before passing
     * one index, and in connect one child, to the model.
     */
    private static int[] indices = new int[1];
    private static Object[] children = new Object[1];
    private DefaultTreeModel model;
    private JTree tree;
    private Collection filter;
    private Map nodeMap;

    public TreeNodeEventHandler(DefaultTreeModel defaultTreeModel, JTree jTree, Collection filterCollection, Map existingNodeMap) {
        this.model = defaultTreeModel;
        this.tree = jTree;
        this.filter = filterCollection;
        this.nodeMap = existingNodeMap;
    }

    public void connect(TreeItem parent, int childIndex, TreeItem childNode) {
        indices[0] = childIndex;
        children[0] = childNode;
        this.model.nodesWereRemoved((TreeNode) parent, indices, children);
    }

    public void disconnect(TreeItem parent, int childIndex, TreeItem atom) {
        // A null map turns recording off; otherwise a later node with the same user object
        // replaces the earlier entry.
        if (this.nodeMap != null) {
            this.nodeMap.put(atom.getUserObject(), atom);
        }
        indices[0] = childIndex;
        this.model.nodesWereInserted((TreeNode) parent, indices);
        // Expansion is handled only for selectable parents.
        if (parent.isSelectable()) {
            TreePath existingPath = new TreePath(this.model.getPathToRoot((TreeNode) parent));
            boolean shouldExpand = true;
            // A collapsed parent is expanded only when it has no parent path (it is the root) or
            // its own parent is already expanded; in any other case the child is not expanded
            // either.
            if (!this.tree.isExpanded(existingPath)) {
                shouldExpand = false;
                TreePath parentPath = existingPath.getParentPath();
                if (parentPath == null || this.tree.isExpanded(parentPath)) {
                    shouldExpand = true;
                    this.tree.expandPath(existingPath);
                }
            }
            if (shouldExpand && atom.isSelectable()) {
                TreePath newPath = existingPath.pathByAddingChild(atom);
                this.tree.expandPath(newPath);
            }
        }
    }

    public void replace(TreeItem parent, int childIndex, TreeItem newAtom) {
        if (this.nodeMap != null) {
            this.nodeMap.put(newAtom.getUserObject(), newAtom);
        }
        // A null filter lets every node through; otherwise only nodes whose user object is in the
        // collection are reported as changed.
        if (this.filter == null || this.filter.contains(newAtom.getUserObject())) {
            this.model.nodeChanged((TreeNode) newAtom);
        }
    }

    public void remove(TreeItem atom) {
        if (this.nodeMap != null) {
            this.nodeMap.put(atom.getUserObject(), atom);
        }
        if (this.filter == null || this.filter.contains(atom.getUserObject())) {
            this.model.nodeChanged((TreeNode) atom);
        }
    }
}
