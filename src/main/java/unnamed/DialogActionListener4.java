/*
 * Shared by both buttons. The dialog is disposed first in every case; then the action command is
 * compared with RecentItemsDialog.strings[0], and any other command ends there.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The OK and Cancel buttons of a {@link RecentItemsDialog}. */
class DialogActionListener4 implements ActionListener {
  final RecentItemsDialog owner;

  DialogActionListener4(RecentItemsDialog owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.dialog.dispose();
    if (!e.getActionCommand().equals(RecentItemsDialog.strings[0]))
      return;
    // OK: remember the chosen item under the key and hand it to the observer with the command the
    // dialog was opened for; the toggle adds the mode bits.
    String item = owner.comboBox.init();
    RecentItemsDialog.recordRecent(item, owner.historyKey);
    // With the toggle off, mode 0 is passed. With it on, the owner's mode with bit 0 set is
    // passed: mode 4 gives 5, and mode 5 stays 5.
    owner.owner.showMessage(owner.helpTopic, item, owner.dialog,
        owner.toggleButton.isSelected() ? owner.mode | 1 : 0);
  }
}
