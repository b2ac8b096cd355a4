/*
 * Forces the owner window to lay out again by shrinking it one pixel in width and validating. It
 * then restores the width and the saved extended state and validates again.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WindowRelayoutListener implements ActionListener {
  final ActionManager owner;

  WindowRelayoutListener(ActionManager owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    int origState = owner.getExtendedState();
    Dimension size = owner.getSize();
    --size.width;
    owner.setSize(size);
    owner.validate();
    ++size.width;
    owner.setSize(size);
    owner.setExtendedState(origState);
    owner.validate();
  }
}
