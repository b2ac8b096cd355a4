/*
 * Sends a menu item click to ValueMenuBuilder together with the tree node context held by the
 * nearest enclosing ObjectPopupMenu.
 */
package unnamed;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class PopupMenuActionListener implements ActionListener
{

   PopupMenuActionListener()
   {
   }

   public void actionPerformed(ActionEvent actionevent)
   {
      JMenuItem jmenuitem = (JMenuItem)actionevent.getSource();
      Container container = jmenuitem.getParent();
      JPopupMenu jpopupmenu;
      // Walks up from the item's popup through each invoker's parent until an ObjectPopupMenu is
      // found, so items inside submenus still reach the top menu's value; each parent on the way
      // is cast to JPopupMenu.
      for (jpopupmenu = (JPopupMenu)container; jpopupmenu != null && !(jpopupmenu instanceof ObjectPopupMenu); jpopupmenu = (JPopupMenu)jpopupmenu.getInvoker().getParent());
      // If no such menu is found, the click is dropped.
      if (jpopupmenu == null)
         return;
      TreeNodeContext treenodecontext = (TreeNodeContext)((ObjectPopupMenu)jpopupmenu).getValue();
      ValueMenuBuilder.dispatchAction(actionevent, treenodecontext);
   }
}
