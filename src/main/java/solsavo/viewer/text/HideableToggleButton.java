/*
 * A toggle button that uses the shared StringListView button border and takes no layout space
 * while hidden.
 */
package solsavo.viewer.text;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

class HideableToggleButton extends JToggleButton {

  public HideableToggleButton(Icon icon) {
    super(icon);
  }

  public Border getBorder() {
	return StringListView.getButtonBorder();
  }

  public Dimension getPreferredSize() {
    // It reports a zero size while invisible, so a layout that asks for it reserves no room.
    return isVisible()?super.getPreferredSize():new Dimension(0, 0);
  }

}
