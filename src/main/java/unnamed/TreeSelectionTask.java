package unnamed;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * A Runnable that, when run, makes the given path the tree's only selection, so the change can be
 * queued to run later.
 */
public class TreeSelectionTask
  implements Runnable
{
  private TreePath  path ;
  private JTree tree ;
  
  public TreeSelectionTask(JTree paramJTree, TreePath paramTreePath) {
    tree = paramJTree;
    path = paramTreePath;
  }
  
  public void run() { tree.setSelectionPath(path); }
}
