/*
 * Forwards every tree selection change to DataModelTree.syncSelection, without using any detail of
 * the event.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler implements TreeSelectionListener {
    final DataModelTree sync;
    TreeSelectionHandler(DataModelTree sync) {
        this.sync=sync;
    }

    public void valueChanged(TreeSelectionEvent e) {
        sync.syncSelection();
    }
}
