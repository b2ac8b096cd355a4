package solsavo.viewer.text;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class TableResizeAdapter extends ComponentAdapter {

  final StringTableView this$0;

  TableResizeAdapter(StringTableView this$0) {
    this.this$0 = this$0;
  }

  public void componentResized(ComponentEvent e) {
    this$0.updateVisibleRows();
  }

}
