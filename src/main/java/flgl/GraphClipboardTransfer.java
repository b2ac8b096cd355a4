/*
 * Wraps a GraphSnapshot as clipboard content that offers a single data flavor, CCPU.flavor. The
 * constructor builds the one-element flavor array and stores the snapshot. getTransferData returns
 * that same snapshot for CCPU.flavor and throws UnsupportedFlavorException for any other flavor,
 * and isDataFlavorSupported applies the same equality test. Losing clipboard ownership does
 * nothing.
 */
package flgl;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

class GraphClipboardTransfer
	implements Transferable,ClipboardOwner
{

/** Transferable interface */

// Available data formats
DataFlavor flavors[];

// Storage for transferred data
private GraphSnapshot data;

public DataFlavor[] getTransferDataFlavors()
    {
    return flavors;
    }

public boolean isDataFlavorSupported(DataFlavor flavor)
    {
    if (flavor.equals(CCPU.flavor))
	    return true;
    return false;
    }

public Object getTransferData(DataFlavor flavor)
	throws UnsupportedFlavorException
    {
    if (flavor.equals(CCPU.flavor))
	    return data;
    else
	throw new UnsupportedFlavorException(flavor);
    }

public GraphClipboardTransfer(CCPU handler, GraphSnapshot data)
    {
    this.handler = handler;
    flavors = new DataFlavor[1];
    flavors[0] = CCPU.flavor;
    this.data = data;
    }

public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
    }

final CCPU handler;

}
