/*
 * A table column that cannot be resized: its minimum, maximum and preferred widths all equal the
 * preferred width of the owning table's check box component.
 */
package unnamed;

import javax.swing.table.TableColumn;

class FixedWidthColumn extends TableColumn {
  final DropIndicatorTable table;
  
  public FixedWidthColumn(DropIndicatorTable paramDropIndicatorTable, int paramInt) {
    super(paramInt);this.table = paramDropIndicatorTable;
  }
  
  public int getMaxWidth() { return getPreferredWidth(); }
  
  public int getMinWidth()
  {
    return getPreferredWidth(); }
  
  public int getPreferredWidth() {
    return table.checkBox.getPreferredSize().width;
  }
  
  public boolean getResizable() {
    return false;
  }
}
