package unnamed;

import java.awt.Point;

/**
 * Listens for an item being moved to a point.
 */

public interface BreakpointMoveListener {

    public void onPress(String value, Point point);

    public void onRelease(String value, Point point);

    public boolean isOverItem(Point point);

}
