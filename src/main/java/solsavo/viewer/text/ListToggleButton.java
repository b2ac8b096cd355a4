/*
 * A toggle button that holds its StringListView and always paints with that view's shared button
 * border.
 */
package solsavo.viewer.text;

import javax.swing.JToggleButton;
import javax.swing.border.Border;

class ListToggleButton extends JToggleButton {

  final StringListView view;

  ListToggleButton(StringListView view) {
    this.view = view;
  }

  public Border getBorder() {
	return StringListView.getButtonBorder();
  }

}
