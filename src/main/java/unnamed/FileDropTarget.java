/*
 * Drop target that passes drag-enter, drag-over and action-change events to the handler and clears
 * the owner's drop marker on exit. A drop is accepted only as a copy carrying a TaggedValue in the
 * handler's flavor, and that value must be the handler's own owner. The owner then places the tag
 * at the drop point. Any other drop is rejected or completed as failed.
 */
package unnamed;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.IOException;

class FileDropTarget extends DropTarget
{
    @Override
    public void dragEnter(DropTargetDragEvent dragevent)
    {
        handler.onDragOver(dragevent);
    }

    @Override
    public void dragOver(DropTargetDragEvent dragevent)
    {
        handler.onDragOver(dragevent);
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dragevent)
    {
        handler.onDragOver(dragevent);
    }

    @Override
    public void dragExit(DropTargetEvent droptargetevent)
    {
        handler.owner.clearDropMarker();
    }

    @Override
    public void drop(DropTargetDropEvent droptargetdropevent)
    {
        // Action bit 1 is DnDConstants.ACTION_COPY, so sources that cannot copy are rejected
        // before any data is read.
        if(!droptargetdropevent.isDataFlavorSupported(DropHandler.dropFlavor) || (droptargetdropevent.getSourceActions() & 1) == 0)
        {
            droptargetdropevent.rejectDrop();
            return;
        }
        // The drop must be accepted before getTransferData is called; every path after this ends
        // with dropComplete.
        droptargetdropevent.acceptDrop(1);
        Object obj = null;
        TaggedValue taggedvalue = null;
        // If reading the data throws, taggedvalue stays null and the check below completes the
        // drop as failed.
        try
        {
            taggedvalue = (TaggedValue)droptargetdropevent.getTransferable().getTransferData(DropHandler.dropFlavor);
        }
        catch(IOException _ex) { }
        catch(UnsupportedFlavorException _ex) { }
        // Only drops that came from this target's own owner are accepted
        if(taggedvalue == null || TaggedValue.getValue(taggedvalue) != handler.owner)
        {
            droptargetdropevent.dropComplete(false);
            return;
        } else
        {
            handler.owner.dropAt(TaggedValue.getTag(taggedvalue), droptargetdropevent.getLocation());
            droptargetdropevent.dropComplete(true);
            return;
        }
    }

    FileDropTarget(DropHandler drophandler)
    {
        super();
        handler = drophandler;
    }

    final DropHandler handler;
}
