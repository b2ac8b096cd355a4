package solsavo.viewer.text;

import javax.swing.JToggleButton;
import javax.swing.border.Border;

class ListToggleButton extends JToggleButton {

  final StringListView this$0;

  ListToggleButton(StringListView this$0) {
    this.this$0 = this$0;
  }

  public Border getBorder() {
	return StringListView.getButtonBorder();
  }

}
