/*
 * A toggle button with an icon that always paints with the shared StringTableView cell border,
 * whatever border was set on it.
 */
package solsavo.viewer.text;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

class IconToggleButton extends JToggleButton {

  public IconToggleButton(Icon icon) {
    super(icon);
  }

  public Border getBorder() {
	return StringTableView.getCellBorder();
  }
}
