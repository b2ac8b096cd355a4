/*
 * Mouse handler for an owner with a popup menu. Entering and leaving schedule showing and hiding,
 * and showMenu shows the menu with the check item visible only inside a PaletteLayeredPane.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

class PopupHoverListener extends AdapterBase
{
  final ButtonOwner owner;

  PopupHoverListener(ButtonOwner owner)
  {
    this.owner = owner;
  }

  @Override
  public void showMenu(Component component, int x, int y)
  {
    this.owner.checkItem.setVisible((this.owner.getParent() instanceof PaletteLayeredPane));
    this.owner.popupMenu.show(component, x, y);
  }

  @Override
  public void mouseEntered(MouseEvent event)
  {
    this.owner.scheduleShow();
  }

  @Override
  public void mouseExited(MouseEvent event)
  {
    this.owner.scheduleHide();
  }
}
