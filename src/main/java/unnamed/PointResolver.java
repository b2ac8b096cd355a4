/*
 * Maps a point to the viewer variable found at that position.
 */
package unnamed;

import java.awt.Point;

public interface PointResolver
{
	public ViewerVariable resolve(Point point);
	
}
