/*
 * Limits drags and drops on a component to file lists. Each drag position and the drop itself must
 * offer the file list flavour and pass listener.allowDrop, or they are rejected.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.util.List;

/**
 * Drop target listener that takes lists of files and hands them to a {@link DropListener}.
 */
class DropTargetState extends DropTargetAdapter {
	private final DropListener listener;

	DropTargetState(DropListener listener) {
		this.listener = listener;
	}

	public void dragEnter(DropTargetDragEvent e) {
		// Entering runs the same check as moving, so the first event already shows accept or
		// reject.
		dragOver(e);
	}

	public void dragOver(DropTargetDragEvent e) {
		if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && listener.allowDrop(e.getLocation()))
			e.acceptDrag(DnDConstants.ACTION_COPY);
		else
			e.rejectDrag();
	}

	public void drop(DropTargetDropEvent e) {
		if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor) || !listener.allowDrop(e.getLocation())) {
			e.rejectDrop();
			return;
		}
		// The drop is accepted before its data is read. A failed read ends with
		// dropComplete(false), and a finished hand-off to the listener ends with
		// dropComplete(true).
		e.acceptDrop(DnDConstants.ACTION_COPY);
		List files;
		try {
			files = (List) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
		}
		catch (UnsupportedFlavorException ex) {
			e.dropComplete(false);
			return;
		}
		catch (IOException ex) {
			e.dropComplete(false);
			return;
		}
		listener.drop(files, e.getLocation());
		e.dropComplete(true);
	}
}
