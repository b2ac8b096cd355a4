/*
 * Menu entry that carries a display label and an action listener next to the menu behaviour it
 * inherits, and lets single items be appended to it one at a time.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

class ActionEntry extends ShortcutMenu
{
   public String label;
   
   public ActionListener listener;
   
   /**
    * Uses the menu text s as the label too, so both constructors end in the four-argument form.
    */
   public ActionEntry(String s, char c, ActionListener actionlistener)
   {
      this(s, c, s, actionlistener);
   }
   
   public ActionEntry(String s, char c, String s1, ActionListener actionlistener)
   {
      super(65535, s, c, null, false);
      // The label s1 is kept apart from the menu text s given to the superclass, so the two can
      // differ.
      label = s1;
      listener = actionlistener;
   }

   /** Appends one per-document item, its clicks going to the given listener. */
   public void addEntry(JMenuItem item, ActionListener itemListener)
   {
      addItems(this, new Object[] { item }, itemListener);
   }

   /**
    * Same as the two-argument form, but passes showAccelerators through to addItems.
    */
   public void addEntry(JMenuItem item, ActionListener itemListener, boolean showAccelerators)
   {
      addItems(this, new Object[] { item }, itemListener, showAccelerators);
   }
}
