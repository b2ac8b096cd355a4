/*
 * Keeps selection exclusive across the panel's trees: when one tree gains a selection, every other
 * tree in panel.nodes that holds one is cleared. An event whose source has no selection returns
 * early, and that includes the events clearSelection raises.
 */
package unnamed;

import java.util.Collection;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionSyncListener
  implements TreeSelectionListener
{
  final TreeListPanel panel;

  TreeSelectionSyncListener(TreeListPanel treeListPanel)
  {
    panel = treeListPanel;
  }

  public void valueChanged(TreeSelectionEvent e) {
    JTree t = (JTree)e.getSource();
    int s = t.getSelectionCount();
    if (s == 0) {
      return;
    }
    for (NoAutoScrollTree tree : (Collection<NoAutoScrollTree>)panel.nodes.values()) {
      if ((tree != t) && (tree.getSelectionCount() > 0))
        tree.clearSelection();
    }
  }
}
