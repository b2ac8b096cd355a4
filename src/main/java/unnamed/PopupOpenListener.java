/*
 * Shows a toolbar's overflow popup just below the component that fired the action.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PopupOpenListener
  implements ActionListener
{
  final OverflowLayout layout;
  final IconToolBar owner;

  PopupOpenListener(IconToolBar owner, OverflowLayout layout)
  {
    this.owner = owner; this.layout = layout;
  }

  public void actionPerformed(ActionEvent event)
  {
    // The overflow menu is rebuilt before the null check, so the check sees the owner's popup as
    // it is after the rebuild.
    this.layout.rebuildOverflowMenu();
    if (this.owner.popupMenu == null) return;
    Component source = (Component)event.getSource();
    Dimension size = source.getSize();
    // y equals the source's height, which puts the menu's top at the source's bottom edge.
    this.owner.popupMenu.show(source, 0, size.height);
  }
}
