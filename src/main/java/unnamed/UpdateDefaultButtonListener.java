package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateDefaultButtonListener implements ActionListener {

  final ConfigDialogPanel owner;

  UpdateDefaultButtonListener(ConfigDialogPanel parent) {
    super();
    owner = parent;
  }

  public void actionPerformed(ActionEvent e) {
    owner.updateDefaultButton();
  }
}
