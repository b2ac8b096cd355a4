/*
 * Copies the list's selected index into the list view and asks for a refresh only when it differs
 * from the stored one.
 */
package solsavo.viewer.text;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {

  final StringListView view;

  ListSelectionHandler(StringListView view) {
    this.view = view;
  }

  public void valueChanged(ListSelectionEvent e) {
    // The index is -1 when nothing is selected, and it is stored like any other index.
    int index = view.list.getSelectedIndex();
    if (index == view.selectedIndex) {
      return;
    }
    view.selectedIndex = index;
    view.initData.update();
  }

}
