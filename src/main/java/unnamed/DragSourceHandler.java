/*
 * Makes a component a copy-only drag source. The constructor registers a gesture handler with the
 * default drag source, and subclasses choose through filter which items to drag.
 */
package unnamed;

import java.awt.Component;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.util.List;

public abstract class DragSourceHandler {
	ItemProvider source;
	DragSourceListener dragListener = new CursorDragListener(this);

	public DragSourceHandler(Component component, ItemProvider provider) {
		this.source = provider;
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
				component, java.awt.dnd.DnDConstants.ACTION_COPY,
				new DragGestureHandler(this));
	}

	public abstract List filter(List items);
}
