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
    if (BarChartCanvas.getBarStep(canvas) == 0) return;
    int position = event.getX();
    if (canvas.owner.vertical) position = event.getY();
    if (position < BarChartCanvas.getOriginX(canvas)) return;
    int lastIndex = canvas.owner.topRow + (position - BarChartCanvas.getOriginX(canvas))
        / BarChartCanvas.getBarStep(canvas);
    if (lastIndex > canvas.owner.topRow + canvas.owner.visibleRows - 1) lastIndex = canvas.owner.topRow
        + canvas.owner.visibleRows - 1;
    if (lastIndex == canvas.owner.highlightIndex) return;
    canvas.owner.highlightIndex = lastIndex;
    StringBuilder line = new StringBuilder(canvas.owner.sourceName);
    line.append(" " + (lastIndex + 1));
    for (int i = 0; i < canvas.owner.columnNames.length; i++) {
      if (canvas.owner.selected[i]) {
        line.append(separator + canvas.owner.columnNames[i] + " "
            + DataGridWindow.format.format(canvas.owner.values[lastIndex][i]));
        if (canvas.owner.selectedCount > 1
            && canvas.owner.weights[i] != 1.0) line.append("" + canvas.owner.weights[i]);
      }
    }
    canvas.owner.statusLabel.setText(new String(line));
  }

  public void mouseDragged(MouseEvent event) {
    int position = event.getX();
    if (canvas.owner.vertical) position = event.getY();
    int lastIndex = canvas.owner.topRow + (position - BarChartCanvas.getOriginX(canvas))
        / BarChartCanvas.getBarStep(canvas);
    if (lastIndex < canvas.owner.topRow) {
      if (position < 0) {
        lastIndex = canvas.owner.topRow + (position
            / BarChartCanvas.getBarStep(canvas))
            - 1;
        if (lastIndex < 0) lastIndex = 0;
        canvas.owner.topRow = lastIndex;
      }
      else lastIndex = canvas.owner.topRow;
    }
    if (lastIndex > canvas.owner.topRow + canvas.owner.visibleRows - 1) {
      if (position > canvas.getWidth()) {
        int newHighlight = canvas.owner.topRow + canvas.owner.visibleRows + (position - canvas.getWidth())
            / BarChartCanvas.getBarStep(canvas);
        if (newHighlight > canvas.owner.values.length - 1) newHighlight = canvas.owner.values.length - 1;
        canvas.owner.topRow = newHighlight - (canvas.owner.visibleRows - 1);
        if (canvas.owner.topRow < 0) canvas.owner.topRow = 0;
      }
      lastIndex = canvas.owner.topRow + canvas.owner.visibleRows - 1;
    }
    if (canvas.owner.anchorRow == -1) {
      canvas.owner.anchorRow = canvas.owner.startRow = canvas.owner.endRow = lastIndex;
    }
    else {
      int oldStart = canvas.owner.startRow;
      int oldEnd = canvas.owner.endRow;
      if (lastIndex < canvas.owner.anchorRow) {
        canvas.owner.startRow = lastIndex;
        canvas.owner.endRow = canvas.owner.anchorRow;
      }
      else {
        canvas.owner.endRow = lastIndex;
        canvas.owner.startRow = canvas.owner.anchorRow;
      }
      if (oldStart == canvas.owner.startRow
          && oldEnd == canvas.owner.endRow) return;
    }
    canvas.owner.notifyParentSelection();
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
