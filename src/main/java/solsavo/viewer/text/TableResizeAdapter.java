/*
 * Remeasures the table's visible rows every time the table component is resized, so the row count
 * and scroll range follow its height.
 */
package solsavo.viewer.text;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class TableResizeAdapter extends ComponentAdapter {

  final StringTableView view;

  TableResizeAdapter(StringTableView view) {
    this.view = view;
  }

  public void componentResized(ComponentEvent e) {
    view.updateVisibleRows();
  }

}
