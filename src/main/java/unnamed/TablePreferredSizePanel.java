/*
 * Panel with full width weight and half height weight, whose getSize2 reports a height that fits
 * every row of the main window's tree rather than the size the layout gives it.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

class TablePreferredSizePanel extends JPanel implements Metrics
{
   final ActionManager mainWindow;

   public TablePreferredSizePanel(ActionManager mainWindow) {
      super(false);
      this.mainWindow = mainWindow;
   }

   @Override
   public double getWidthWeight() {
      return 1.0;
   }

   @Override
   public double getHeightWeight() {
      return 0.5;
   }
   
   public Dimension getSize2() {
      /* provide a size based on the tree rows rather than on width/height controlled by layout */
      Dimension size = getMinimumSize();
      int nRows = mainWindow.tree.getRowCount();
      if (nRows == 0)
         return new Dimension(0, 0);
      // Adds the bottom edge of the last row to the minimum height; for example, a last row at
      // y=80 with height 20 plus insets 2 and 2 adds 104. An empty tree gives 0 by 0.
      Rectangle bounds = mainWindow.tree.getRowBounds(nRows-1);
      size.height += bounds.y;
      size.height += bounds.height;
      
      Insets insets = mainWindow.treeScroll.getInsets();
      size.height += insets.top + insets.bottom;
      
      return size;
   }
}
