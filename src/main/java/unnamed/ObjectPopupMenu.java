/*
 * Popup menu that carries one object for its actions. Its items are added through
 * ShortcutMenu.addItems with a single shared listener, and setValue stores the object. Each time
 * the menu is hidden, a ClearRunnable for it is queued on the event thread.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ObjectPopupMenu extends JPopupMenu {
   Object value;

   public ObjectPopupMenu(Object[] items, ActionListener listener) {
      ShortcutMenu.addItems(this, items, listener);
   }

   public ObjectPopupMenu(Object item, ActionListener listener) {
      ShortcutMenu.addItems(this, new Object[]{item}, listener);
   }

   @Override
   public void setVisible(boolean visible) {
      super.setVisible(visible);
      if (!visible) {
         // invokeLater runs it only after the event that hid the menu has been handled.
         SwingUtilities.invokeLater(new ClearRunnable(this));
      }

   }

   public void setValue(Object value) {
      this.value = value;
   }

   public Object getValue() {
      return this.value;
   }
}
