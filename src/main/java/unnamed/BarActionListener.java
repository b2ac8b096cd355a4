/*
 * Routes every action event it is registered for to the owning integer input dialog's handler,
 * unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BarActionListener
  implements ActionListener
{
  final IntegerInputDialog owner;

  BarActionListener(IntegerInputDialog owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    this.owner.handleAction(event);
  }
}
