/*
 * Popup menu over a set of objects that, when hidden, lays out and repaints its owning button
 * again, but only while that button is open and not locked.
 */
package unnamed;

import java.awt.event.ActionListener;

class ActionPopupMenu extends ObjectPopupMenu
{

   ActionPopupMenu(ButtonOwner buttonowner, Object aobj[], ActionListener actionlistener)
   {
      super(aobj, actionlistener);
      owner = buttonowner;
   }

   public void setVisible(boolean flag)
   {
      super.setVisible(flag);
      if (!flag && owner.open && !owner.locked)
      {
         owner.revalidate();
         owner.repaint();
      }
   }

   final ButtonOwner owner;
}
