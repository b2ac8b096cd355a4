/*
 * Callback that returns the ValueDragData for a point on the dragged component. ValueDragger wraps
 * it in a DragDataSource.
 */
package solsavo.viewer.gui;

import java.awt.Point;

public interface ValueDraggerDataSource {

   public ValueDragData getDragData(Point pointOnComponent);

}
