/*
 * Handles actions from popup menu items whose menu was invoked by a ToolbarButton2, ignoring any
 * other source. The action command picks the effect. One command sets owner's open state from a
 * checkbox item, and one flips owner's single mode. Three apply a Snapshot state (NORMAL,
 * MAXIMIZED or ICONIFIED) to the button's item, and one refreshes it.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

class PopupMenuActionHandler
    implements ActionListener
{
  final ButtonOwner owner;

  PopupMenuActionHandler(ButtonOwner owner)
  {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    Component comp = (Component)event.getSource();
    Container parent = comp.getParent();
    if(!(parent instanceof JPopupMenu))
      return;
    
    JPopupMenu popupMenu = (JPopupMenu)parent;
    Component invoker = popupMenu.getInvoker();
    if(!(invoker instanceof ToolbarButton2))
      return;
    
    ToolbarButton2 button = (ToolbarButton2)invoker;
    // Fetched before dispatch, even for commands that use only owner.
    Stateful2 owner2 = ToolbarButton2.getItem(button);
    
    String actionName = event.getActionCommand();
    // Checks run in order and the first match wins; strings[5] is matched as a prefix, so any
    // command starting with it toggles single mode even if it also equals a later entry.
    if(actionName.equals(strings[2]))
    {
      // The command matched here must come from a JCheckBoxMenuItem, or the cast throws
      // ClassCastException.
      JCheckBoxMenuItem item = (JCheckBoxMenuItem)event.getSource();
      boolean selected = item.getState();
      owner.setOpen(selected);
    } else
    if(actionName.startsWith(strings[5]))
      owner.setSingleMode(!owner.singleMode);
    else
    if(actionName.equals(strings[1]))
      owner2.apply(Snapshot.NORMAL);
    else
    if(actionName.equals(strings[0]))
      owner2.apply(Snapshot.MAXIMIZED);
    else
    if(actionName.equals(strings[3]))
      owner2.apply(Snapshot.ICONIFIED);
    else
    if(actionName.equals(strings[4]))
      owner2.refresh();
  }

  private static char[] decodeChars(String s)
  {
    char chars[] = s.toCharArray();
    if(chars.length == 1)
      chars[0] ^= '-';
    return chars;
  }

  // XORs each char with a repeating five-value key
  private static String decodeString(char chars[])
  {
    for(int i = 0; i < chars.length; i++)
    {
      chars[i] ^= i % 5 <= 2 ? i % 5 != 0 ? i % 5 != 1 ? 125 : '^' : '|' : i % 5 <= 3 ? '3' : '-';
    }

    return (new String(chars)).intern();
  }

  private static String strings[] = {
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) 
  };


}
