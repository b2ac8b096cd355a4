/*
 * When the tree selection changes, scrolls the tree to the new lead row, asking only for a narrow
 * strip at the row's start to be revealed.
 */
package unnamed;

import java.awt.Rectangle;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class LeadSelectionListener implements TreeSelectionListener {

    final NoAutoScrollTree owner;

    /**
     * Creates a new <code>LeadSelectionListener</code> instance.
     *
     * @param tree a <code>NoAutoScrollTree</code> value
     */
    LeadSelectionListener(NoAutoScrollTree tree) {
        super();
        this.owner = tree;
    }

    public void valueChanged(TreeSelectionEvent event) {
        // Does nothing when the selection was cleared.
        if (this.owner.getSelectionCount() > 0) {
            TreePath path = event.getNewLeadSelectionPath();
            if (path != null) {
                Rectangle bounds = this.owner.getPathBounds(path);
                // getPathBounds returns null when the path's row is not displayed, for example
                // under a collapsed parent.
                if (bounds != null) {
                    // Cutting the width to 10 pixels asks only for the row's left part to be
                    // revealed, not for the full width of a long row.
                    bounds.width = 10;
                    this.owner.revealRect(bounds);
                }
            }
        }
    }
}
