package unnamed;

import java.awt.Component;
import java.awt.Point;

/**
 * The component whose entries DropHandler lets the user reorder by dragging: it finds the entry
 * under the mouse, marks where a drop would go, and moves the dragged entry there.
 */
interface DragDropHost {
	/** @return the component that drags start from and drops land on */
	Component getComponent();

	/** @return the index of the entry a drag may start from at the point, or -1 */
	int indexAt(Point point);

	/** Marks the drop position under the point. @return true if a drop is possible there */
	boolean canDropAt(Point point);

	/** Moves the entry at index to the drop position under the point. */
	void dropAt(int index, Point point);

	/** Removes the drop mark. */
	void clearDropMarker();
}
