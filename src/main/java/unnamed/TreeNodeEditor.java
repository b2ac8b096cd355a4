package unnamed;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/*
 * Tree cell editor that uses a TreeSliderEditor as its real editor.
 */
public class TreeNodeEditor extends DefaultTreeCellEditor
{
    /**
     * Creates the editor with a TreeSliderEditor as its real editor
     * @param tree        the tree being edited
     * @param listener
     */
    public TreeNodeEditor(JTree tree, DebugViewListener listener)
    {
        super(tree, (DefaultTreeCellRenderer)tree.getCellRenderer(),
             new TreeSliderEditor(tree, listener, null));
    }
    public TreeNodeEditor(JTree tree, DebugViewListener listener, PairConsumer callback)
    {
        super(tree, (DefaultTreeCellRenderer)tree.getCellRenderer(), 
            new TreeSliderEditor(tree, listener, callback));
    }

    /*
     * Returns the given item unchanged
     */
    static TreeItem passThrough(TreeItem tc)
    {
        return tc;
    }

    /**
     * Updates the UI of the real editor component.
     */
    public void refreshUI()
    {
        if((realEditor != null) && (realEditor instanceof Component))
        {
            SwingUtilities.updateComponentTreeUI((Component)realEditor);
        }
    }
}
