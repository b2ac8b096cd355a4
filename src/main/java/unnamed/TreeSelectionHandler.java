package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler implements TreeSelectionListener {
    final SelectionSync sync;
    TreeSelectionHandler(SelectionSync sync) {
        this.sync=sync;
    }

    public void valueChanged(TreeSelectionEvent e) {
        sync.syncSelection();
    }
}
