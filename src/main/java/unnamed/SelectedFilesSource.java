package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Implements a source of selected files
 *
 */
class SelectedFilesSource implements DebugSource2 {
  final ActionManager owner;
  
  SelectedFilesSource(ActionManager owner) {
    super();
    this.owner = owner;
  }

  public List getItems() {
    TreePath[] paths = owner.tree.getSelectionPaths();

    // return null if no files was selected
    if (paths == null || paths.length == 0)
      return null;

    // Construct return list.
    List result = new ArrayList();

    for (int i = 0; i < paths.length; ++i) {
      JTree.DynamicUtilTreeNode node = (JTree.DynamicUtilTreeNode) paths[i].getLastPathComponent();
      if (node.isLeaf() && node.getUserObject() instanceof File)
        result.add(node.getUserObject());
    }

    // Nothing was found
    if (result.size() == 0)
      return null;

    return result;
  }
}
