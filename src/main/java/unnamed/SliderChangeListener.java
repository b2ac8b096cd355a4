/*
 * Copies a TreeSliderEditor's slider value into the edited node's start and updates the value
 * label. It then pushes fresh option flags for the selected tree item to the model.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

class SliderChangeListener implements ChangeListener
{
    public void stateChanged(ChangeEvent changeevent)
    {
        // Events that arrive while the editor reports editing are ignored.
        if(TreeSliderEditor.isEditing(this.editor))
            return;
        int i = TreeSliderEditor.getSlider(this.editor).getValue();
        if(TreeSliderEditor.getNode(this.editor) != null)
        {
            // The start is read and set under the node's lock; an unchanged value returns before
            // the label and model are touched. A null node skips this step but still gets the
            // label and model updates.
            synchronized(TreeSliderEditor.getNode(this.editor))
            {
                if(TreeSliderEditor.getNode(this.editor).getStart() == i)
                    return;
                TreeSliderEditor.getNode(this.editor).setStart(i);
            }
        }
        TreeSliderEditor.getLabel(this.editor).setText((new StringBuilder()).append(i).append("").toString());
        TreePath treepath = TreeSliderEditor.getTree(this.editor).getSelectionPath();
        if(treepath != null)
        {
            TreeItem item = (TreeItem)treepath.getLastPathComponent();
            // The selected item is passed through TreeNodeEditor.passThrough before the model
            // update.
            item = TreeNodeEditor.passThrough(item);
            TreeSliderEditor.getModel(this.editor).setOptionFlags(item, TreeSliderEditor.getRenderer(this.editor), true, false);
        }
    }

    final TreeSliderEditor editor;

    SliderChangeListener(TreeSliderEditor treesliderEditor1)
    {
        super();
        editor = treesliderEditor1;
    }
}
