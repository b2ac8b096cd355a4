/*
 * Turns a screen point into a ViewerVariable. It asks the ValueDraggerDataSource for the drag data
 * under that point and copies its value, declared type, expression and scope, along with the
 * shared ViewerInitData, into a new variable.
 */
package solsavo.viewer.gui;

import java.awt.Point;

import solsavo.viewer.ViewerInitData;

import unnamed.PointResolver;
import unnamed.ViewerVariable;

class DragDataSource implements PointResolver {
    final ValueDraggerDataSource dataSource;
    final ViewerInitData viewerInitData;

    DragDataSource(ValueDraggerDataSource dataSourceParameter,
    ViewerInitData viewerInitDataParameter) {
        dataSource = dataSourceParameter;
        viewerInitData = viewerInitDataParameter;
    }

    public ViewerVariable resolve(Point point) {
        ValueDragData dragData = dataSource.getDragData(point);
        // No drag data at the point means nothing can be resolved, so the caller gets null.
        if (dragData == null)
            return null;
        return new ViewerVariable(viewerInitData,
        dragData.getValue(), dragData.getDeclaredType(),
        dragData.getExpression(), dragData.getScope());
    }
}
