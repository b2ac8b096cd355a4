package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ObjectTransferable implements Transferable 
{
	public ObjectTransferable(int kind, Object data) 
	{
		this.kind = kind;
		this.data = data;
	}

	// Returns an array of DataFlavor objects indicating the flavors
	// the data can be provided in.
	public DataFlavor[] getTransferDataFlavors() 
	{
		return flavors;
	}

	// Returns whether or not the specified data flavor is supported
	// for this object.
	public boolean isDataFlavorSupported(DataFlavor flavor) 
	{
		return(flavor.equals(DropHandler.dropFlavor));
	}

	// Returns an object which represents the data to be transferred.
	// The class of the object returned is defined by the representation
	// class of the flavor.
	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException 
	{
		if(flavor.equals(DropHandler.dropFlavor))
			return new TaggedValue(kind, data);
		else throw new UnsupportedFlavorException(flavor);
	}

	private DataFlavor[] flavors = { DropHandler.dropFlavor };

	private int kind;

	private Object data;
}
