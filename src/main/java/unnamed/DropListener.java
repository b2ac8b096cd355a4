package unnamed;

import java.awt.Point;
import java.util.List;

/** Receives the files dropped on a component (see {@link DropTargetState}). */
interface DropListener {

	/** @return whether files may be dropped at the point */
	boolean allowDrop(Point here);

	/** @param files the dropped files */
	void drop(List files, Point here);
}
