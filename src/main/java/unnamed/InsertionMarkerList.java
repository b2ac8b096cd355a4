/*
 * A JList that paints a thin bar in the foreground colour at markerIndex to show an insertion
 * point, where -1 means no bar. The constructor wires drag and drop handlers to it.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JList;

public class InsertionMarkerList extends JList {
  int markerIndex = -1;

  public InsertionMarkerList() {
    new DropHandler(new ListDragHandler(this));
  }

  /**
   * The bar height is roughly an eighth of the row, at least 1: a 20-pixel row gives (20+4)/8 = 3.
   * Any negative index, or a missing cell, returns null.
   */
  Rectangle getMarkerBounds(int rowIdx) {
    if (rowIdx < 0)
      return null;
    int top;
    int capture = rowIdx;
    if (rowIdx == getModel().getSize())
      --rowIdx;
    Rectangle rect = getCellBounds(rowIdx, rowIdx);
    if (rect == null)
      return null;
    top = rect.y;
    int height2 = rect.height;
    int mkheight = Math.max(1, (height2 + 4) / 8);
    // A marker past the last row is drawn at the bottom of that row.
    if (rowIdx != capture)
      top += (height2 - mkheight);
    rect.y = top;
    rect.height = mkheight;
    return rect;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (markerIndex < 0)
      return;
    Rectangle rect = getMarkerBounds(markerIndex);
    if (rect == null)
      return;
    g.setColor(getForeground());
    g.fillRect(rect.x, rect.y, rect.width, rect.height);
  }

  public void onRangeChanged(int x, int y) {
    // Intentionally empty.
  }

  /**
   * A point in the lower half of a row returns the next index, so the result can equal the row
   * count. On an empty list locationToIndex gives -1, which is returned unchanged.
   */
  int getIndexNearPoint(Point p) {
    int idx = locationToIndex(p);
    Rectangle bnd = getCellBounds(idx, idx);
    if (bnd != null && p.y > bnd.y + bnd.height / 2)
      ++idx;
    return idx;
  }
};
