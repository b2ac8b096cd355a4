/*
 * A toggle button that ignores any border set on it and always paints with the shared etched cell
 * border from StringTableView.
 */
package solsavo.viewer.text;

import javax.swing.JToggleButton;
import javax.swing.border.Border;

class AccessoryToggleButton extends JToggleButton {

  final StringTableView view;

  AccessoryToggleButton(StringTableView view) {
    this.view = view;
  }

  public Border getBorder() {
	return StringTableView.getCellBorder();
  }

}
