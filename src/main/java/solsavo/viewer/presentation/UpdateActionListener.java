/*
 * On any action, sets the view's localTypes flag and then asks its init data to update, so the
 * update already sees the flag set.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateActionListener
  implements ActionListener {
  final GenericLinkedView view;
  
  UpdateActionListener(GenericLinkedView paramGenericLinkedView) {
    this.view = paramGenericLinkedView;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent) {
    view.localTypes = true;
    view.initData.update();
  }
}
