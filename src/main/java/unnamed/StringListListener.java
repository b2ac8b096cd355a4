/*
 * Writes each item of a change event into the console view, while add and remove events do
 * nothing.
 */
package unnamed;

import java.util.List;

class StringListListener implements SelectionListener6 {

  final ActionManager owner;

  /**
   * Creates a new <code>StringListListener</code> instance.
   *
   * @param parent a <code>ActionManager</code> value
   */
  StringListListener(ActionManager parent) {
    owner = parent;
  }

  public void onAdded(ItemsEvent e) {
  }

  public void onRemoved(ItemsEvent e) {
  }

  public void onChanged(ItemsEvent e) {
    for (String text : (List<String>)e.getItems()) {
      // Each string is inserted in list order, with the same second argument, 64, every time.
      owner.consoleView.insertText(text, 64);
    }
  }
}
