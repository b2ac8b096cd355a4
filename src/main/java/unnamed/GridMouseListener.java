/*
 * Handles only the press. The selection itself is built by a new GraphMouseListener that treats
 * the press as a drag over the same canvas and grid.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A press on the bar chart takes the focus and starts a new row selection at the bar pressed. */
class GridMouseListener extends MouseAdapter {
   final BarChartCanvas canvas;
   final DataGridWindow grid;

   GridMouseListener(BarChartCanvas canvas, DataGridWindow grid) {
      this.canvas = canvas;
      this.grid = grid;
   }

   @Override
   public void mousePressed(MouseEvent event) {
      canvas.requestFocusInWindow();
      // When barStep is zero the press only takes focus, and the selection is left unchanged.
      if (canvas.barStep == 0) return;
      grid.anchorRow = -1;
      new GraphMouseListener(canvas, grid).mouseDragged(event);
   }
}
