package solsavo.viewer.text;

import javax.swing.JToggleButton;
import javax.swing.border.Border;

class AccessoryToggleButton extends JToggleButton {

  final StringTableView this$0;

  AccessoryToggleButton(StringTableView this$0) {
    this.this$0 = this$0;
  }

  public Border getBorder() {
	return StringTableView.getCellBorder();
  }

}
