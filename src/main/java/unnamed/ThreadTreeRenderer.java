/*
 * Tree cell renderer for thread nodes. It labels each item with its user object's text and picks
 * an icon sized two pixels below the row height. EditableValue objects get a thread icon, green
 * when editable and red otherwise; any other object gets a blue thread-group icon.
 */
package unnamed;

import java.awt.Color;

class ThreadTreeRenderer extends AbstractTreeRenderer
{
    private ThreadTreeRenderer()
    {
    }

    @Override
    public void paintItem(Object obj, boolean flag, boolean flag1, boolean flag2)
    {
        Object obj1 = null;
        DataObject dataobject = null;
        if(obj != null)
        {
            TreeItem treeitem = (TreeItem)obj;
            dataobject = (DataObject)treeitem.getUserObject();
        }
        // A null item or a null user object renders as empty text and sets no icon.
        if(dataobject == null)
        {
            setText("");
            return;
        }
        setText(dataobject.toString());
        if(dataobject instanceof EditableValue)
            setIcon(FileIcon2.forKindAndColor(ArrayData.THREAD, getRowHeight() - 2, ((EditableValue)dataobject).isEditable() ? Color.green : Color.red));
        else
            setIcon(FileIcon2.forKindAndColor(ArrayData.THREAD_GROUP, getRowHeight() - 2, Color.blue));
    }

    ThreadTreeRenderer(SwingEventRelay swingeventrelay)
    {
        this();
    }
}
