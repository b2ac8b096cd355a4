/*
 * Receives a before-and-after pair of tree items and queues a NodeUpdateTask with both items on
 * the Swing event thread, instead of handling them on the calling thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

class InvokeLaterListener implements PairConsumer {
  final ScopeTree scopeTree;
  
  InvokeLaterListener(ScopeTree scopeTree) {
    this.scopeTree = scopeTree;
  }
  
  public void accept(TreeItem before, TreeItem after) {
    SwingUtilities.invokeLater(new NodeUpdateTask(this, before, after));
  }
}
