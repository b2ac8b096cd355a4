/*
 * Transferable offering a file list in the Java file-list flavor. The list it hands out comes from
 * the drag source handler's filter. The filter runs the first time the data is requested, and the
 * result is reused afterwards. Any other flavor raises UnsupportedFlavorException.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

class FileListTransferable
    implements Transferable
{

    public FileListTransferable(DragSourceHandler dragsourcehandler, List list)
    {
        handler = dragsourcehandler;
        flavors = (new DataFlavor[] {
            DataFlavor.javaFileListFlavor
        });
        files = list;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor dataflavor)
    {
        return dataflavor.equals(DataFlavor.javaFileListFlavor);
    }

    public Object getTransferData(DataFlavor dataflavor)
        throws UnsupportedFlavorException, IOException
    {
        if(dataflavor.equals(DataFlavor.javaFileListFlavor))
        {
            // The filter runs once per transferable; if it returns null, it runs again on the next
            // request.
            if(converted == null)
                converted = handler.filter(files);
            return converted;
        } else
        {
            throw new UnsupportedFlavorException(dataflavor);
        }
    }

    private DataFlavor flavors[];
    private List files;
    private List converted;
    final DragSourceHandler handler;
}
