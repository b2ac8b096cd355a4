/*
 * Key handler for a text view panel. The keys listed in the switch go to the inherited handler,
 * and all other keys are handled here: a menu-shortcut C copies the selection, and F7 runs one of
 * two panel actions. keyTyped is overridden as empty, so typed characters get no handling from
 * this class or its parent.
 */
package unnamed;

import java.awt.event.KeyEvent;

public class EditorKeyAdapter extends GraphMouseHandler
{

   public EditorKeyAdapter(TextViewPanel textviewpanel, boolean flag)
   {
      super(textviewpanel, flag);
      panel = textviewpanel;
   }

   public void keyPressed(KeyEvent keyevent)
   {
      int i = keyevent.getKeyCode();
      switch (i)
      {
      // Navigation, modifier and clipboard keys are left to the default handling.
      case KeyEvent.VK_FIND:
      case KeyEvent.VK_F9:
      case KeyEvent.VK_COPY:
      case KeyEvent.VK_UP:
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_LEFT:
      case KeyEvent.VK_RIGHT:
      case KeyEvent.VK_PAGE_UP:
      case KeyEvent.VK_PAGE_DOWN:
      case KeyEvent.VK_HOME:
      case KeyEvent.VK_END:
      case KeyEvent.VK_SHIFT:
      case KeyEvent.VK_CONTROL:
         super.keyPressed(keyevent);
         return;

      default:
      {
         int j = keyevent.getModifiers();
         // The copy does not consume the event, and the method still goes on to the F7 check.
         if ((j & AppUtil.MENU_SHORTCUT_MASK) != 0 && i == KeyEvent.VK_C)
            panel.copySelection(false);
         boolean flag = (j & KeyEvent.SHIFT_MASK) != 0;
         boolean flag1 = (j & KeyEvent.CTRL_MASK) != 0;
         boolean flag2 = (j & KeyEvent.ALT_MASK) != 0;
         // Ctrl with F7 takes priority; otherwise the Shift state is passed to handleF7.
         if (i == KeyEvent.VK_F7)
         {
            if (flag1)
               panel.handleControlF7();
            else
               panel.handleF7(flag);
            // Marked consumed so that later listeners see F7 as already handled.
            keyevent.consume();
         }
         return;
      }
      }
   }

   public void keyTyped(KeyEvent keyevent)
   {
   }

   final TextViewPanel panel;
}
