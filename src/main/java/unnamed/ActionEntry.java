package unnamed;

import java.awt.event.ActionListener;

class ActionEntry extends ShortcutMenu
{
   public String label;
   
   public ActionListener listener;
   
   public ActionEntry(String s, char c, ActionListener actionlistener)
   {
      this(s, c, s, actionlistener);
   }
   
   public ActionEntry(String s, char c, String s1, ActionListener actionlistener)
   {
      super(65535, s, c, null, false);
      label = s1;
      listener = actionlistener;
   }
}
