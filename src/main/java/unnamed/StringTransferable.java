/*
 * Clipboard content that wraps a string in a TextTransferable and offers it in that class's single
 * data flavor. When the clipboard takes ownership away, the wrapped data is released.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class StringTransferable
    implements Transferable, ClipboardOwner
{
    public StringTransferable(String s)
    {
        flavors = (new DataFlavor[] {
            TextTransferable.getDataFlavor()
        });
        data = new TextTransferable(s);
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        // A clone is returned so callers cannot change the stored flavor array.
        return flavors.clone();
    }

    public boolean isDataFlavorSupported(DataFlavor dataflavor)
    {
        for(int i = 0; i < flavors.length; i++)
            if(dataflavor.equals(flavors[i]))
                return true;

        return false;
    }

    public Object getTransferData(DataFlavor dataflavor)
        throws UnsupportedFlavorException, IOException
    {
        // After lostOwnership, a request for the supported flavor returns null instead of the
        // text.
        if(dataflavor.equals(TextTransferable.getDataFlavor()))
            return data;
        else
            throw new UnsupportedFlavorException(dataflavor);
    }

    public void lostOwnership(Clipboard clipboard, Transferable transferable)
    {
        data = null;
    }

    private TextTransferable data;
    private DataFlavor flavors[];
}
