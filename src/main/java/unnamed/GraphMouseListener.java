/*
 * Turns the pointer position over a BarChartCanvas into a row index, reading y instead of x in
 * vertical mode, and writes the results into the canvas's shared grid. Moving the pointer sets the
 * highlighted row and its status text. Dragging extends a row range from an anchor, scrolling
 * topRow past either edge, then notifies the grid and repaints.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class GraphMouseListener implements MouseMotionListener {
  final DataGridWindow owner;
  final BarChartCanvas canvas;
  private static String separator = fromXorChars(toXorChars(""));

  GraphMouseListener(BarChartCanvas canvas, DataGridWindow owner) {
    this.canvas = canvas;
    this.owner = owner;
  }

  public void mouseMoved(MouseEvent event) {
    // A zero barStep means no bars are laid out; returning here also avoids dividing by zero
    // below.
    if (canvas.barStep == 0) return;
    int position = event.getX();
    if (canvas.grid.vertical) position = event.getY();
    if (position < canvas.originX) return;
    // With topRow 10, originX 20, barStep 8 and position 45, the row is 10 + 25/8 = 13, then
    // capped at the last visible row.
    int lastIndex = canvas.grid.topRow + (position - canvas.originX)
        / canvas.barStep;
    if (lastIndex > canvas.grid.topRow + canvas.grid.visibleRows - 1) lastIndex = canvas.grid.topRow
        + canvas.grid.visibleRows - 1;
    if (lastIndex == canvas.grid.highlightIndex) return;
    canvas.grid.highlightIndex = lastIndex;
    StringBuilder line = new StringBuilder(canvas.grid.sourceName);
    line.append(" " + (lastIndex + 1));
    for (int i = 0; i < canvas.grid.columnNames.length; i++) {
      if (canvas.grid.selected[i]) {
        line.append(separator + canvas.grid.columnNames[i] + " "
            + DataGridWindow.format.format(canvas.grid.values[lastIndex][i]));
        // A weight other than 1.0 is shown only when more than one column is selected.
        if (canvas.grid.selectedCount > 1
            && canvas.grid.weights[i] != 1.0) line.append("" + canvas.grid.weights[i]);
      }
    }
    canvas.grid.statusLabel.setText(new String(line));
  }

  public void mouseDragged(MouseEvent event) {
    if (canvas.barStep == 0) return;
    int position = event.getX();
    if (canvas.grid.vertical) position = event.getY();
    int lastIndex = canvas.grid.topRow + (position - canvas.originX)
        / canvas.barStep;
    // A negative position sets topRow to topRow + position / barStep - 1, floored at 0; for
    // example, -5 with barStep 8 scrolls back one row. Otherwise the row sticks to topRow.
    if (lastIndex < canvas.grid.topRow) {
      if (position < 0) {
        lastIndex = canvas.grid.topRow + (position
            / canvas.barStep)
            - 1;
        if (lastIndex < 0) lastIndex = 0;
        canvas.grid.topRow = lastIndex;
      }
      else lastIndex = canvas.grid.topRow;
    }
    if (lastIndex > canvas.grid.topRow + canvas.grid.visibleRows - 1) {
      // Beyond the canvas width, the overshoot in bars reaches past the visible window, capped at
      // the last row, and topRow moves so that row is the last visible one.
      if (position > canvas.getWidth()) {
        int newHighlight = canvas.grid.topRow + canvas.grid.visibleRows + (position - canvas.getWidth())
            / canvas.barStep;
        if (newHighlight > canvas.grid.values.length - 1) newHighlight = canvas.grid.values.length - 1;
        canvas.grid.topRow = newHighlight - (canvas.grid.visibleRows - 1);
        if (canvas.grid.topRow < 0) canvas.grid.topRow = 0;
      }
      lastIndex = canvas.grid.topRow + canvas.grid.visibleRows - 1;
    }
    // An anchorRow of -1 means no drag is active, so the first event anchors a one-row range.
    if (canvas.grid.anchorRow == -1) {
      canvas.grid.anchorRow = canvas.grid.startRow = canvas.grid.endRow = lastIndex;
    }
    else {
      int oldStart = canvas.grid.startRow;
      int oldEnd = canvas.grid.endRow;
      if (lastIndex < canvas.grid.anchorRow) {
        canvas.grid.startRow = lastIndex;
        canvas.grid.endRow = canvas.grid.anchorRow;
      }
      else {
        canvas.grid.endRow = lastIndex;
        canvas.grid.startRow = canvas.grid.anchorRow;
      }
      // If the bounds are unchanged, it returns without notifying or repainting.
      if (oldStart == canvas.grid.startRow
          && oldEnd == canvas.grid.endRow) return;
    }
    canvas.grid.notifyParentSelection();
    canvas.repaint();
  }
  
  private static char[] toXorChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] = (char)(cs[0] ^ 46);
    }
    return cs;
  }
  
  private static String fromXorChars(char[] cs) {
    for (int i = 0, l = cs.length; i < l; ++i) {
      cs[i] = (char)(cs[i] ^ (i % 5 == 0 ? 11 : (i % 5 == 1 ? 111 : (i % 5 == 2 ? 62 : (i % 5 == 3 ? 43 : 46)))));
    }
    return new String(cs).intern();
  }
}
