/*
 * Runnable that TreeViewer.update posts to the Swing event thread. It builds the viewer's
 * component if needed and refills the selection combo when a new list was passed. It installs the
 * root node on the first update and always refreshes the tree from the root.
 */
package solsavo.viewer.gui;

import java.util.Iterator;
import java.util.List;

import unnamed.RootTreeNode;
import unnamed.TypedVariable;

class TreeViewerUpdate implements Runnable {

    /**
     * Null means the combo items stay as they are.
     */
    final List newAccessSelections;
    final int defaultAccessTypeIndex;
    final boolean firstTime;
    final TreeViewer viewer;

    TreeViewerUpdate(TreeViewer viewer_, List newAccessSelections_, int defaultIndex, boolean firstTime_) {
        viewer = viewer_;
        newAccessSelections = newAccessSelections_;
        defaultAccessTypeIndex = defaultIndex;
        firstTime = firstTime_;
    }

    public void run() {
        if (viewer.panel == null) {
           viewer.buildComponent();
        }

        // The flag surrounds the combo refill so that selection events fired by removeAllItems,
        // addItem and setSelectedIndex can be told apart from user choices.
        viewer.updatingSelection = true;
        if (newAccessSelections != null) {
            viewer.selectionCombo.removeAllItems();
            Iterator iter = newAccessSelections.iterator();
            while (iter.hasNext()) {
                TypedVariable item = (TypedVariable)iter.next();
                viewer.selectionCombo.addItem(item);
            }
            viewer.selectionCombo.setSelectedIndex(defaultAccessTypeIndex);
        }
        viewer.updatingSelection = false;

        if (firstTime) viewer.tree.setRootNode(new RootTreeNode(viewer.rootNode, null, true, false));
        viewer.tree.refreshRoot();

    }
}
