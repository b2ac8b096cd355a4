package solsavo.viewer.text;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {

  final StringListView this$0;

  ListSelectionHandler(StringListView this$0) {
    this.this$0 = this$0;
  }

  public void valueChanged(ListSelectionEvent e) {
    int index = this$0.list.getSelectedIndex();
    if (index == this$0.selectedIndex) {
      return;
    }
    this$0.selectedIndex = index;
    this$0.initData.update();
  }

}
